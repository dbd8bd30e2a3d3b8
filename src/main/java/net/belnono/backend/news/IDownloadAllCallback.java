/*
 * Reports a full update from the service: the expected count, then progress, then completion or an
 * error.
 */
package net.belnono.backend.news;

import net.belnono.ui.ProgressSavedDialog;

/**
 * Интерфейс предназначенный для получения данных из сервиса
 * 
 */
public interface IDownloadAllCallback {

	void onProgress(ProgressSavedDialog.ProgressData countLoaded);

	void onFinished();

	void onException(Exception e);

	void onSetCountData(int countMax);

}
