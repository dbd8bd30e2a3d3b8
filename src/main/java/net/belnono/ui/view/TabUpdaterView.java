package net.belnono.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.belnono.R;
import net.belnono.data.Renderer;
import net.belnono.utill.DateParser;

/**
 * Вью для вкладок
 */
public class TabUpdaterView extends FrameLayout {
    /** таймер для вывода сообщения */
    private Timer timer;
    private ProgressBar progressBar;
    private TextView txtMessage;
    private Date lastUpdate;

    /**
     * @param context
     * @param attrs
     * @param defStyle
     */
    public TabUpdaterView (final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        doInflate(context);
    }

    /**
     * @param context
     * @param attrs
     */
    public TabUpdaterView (final Context context, final AttributeSet attrs) {
        super(context, attrs);
        doInflate(context);
    }

    /**
     * @param context
     */
    public TabUpdaterView (final Context context) {
        super(context);
        doInflate(context);
    }

    /**
     * Инициализация вьюхи
     *
     * @param context
     */
    private void doInflate (final Context context) {
        inflate(context, R.layout.view_tab_updater, this);
        txtMessage = (TextView) findViewById(R.id.tabUpdaterText);
        progressBar = (ProgressBar) findViewById(R.id.tabUpdaterProgress);
        // Progress starts hidden; only showProgress makes it visible.
        progressBar.setVisibility(GONE);
    }

    /**
     * Включаем прогресс бар
     *
     * @param message
     */
    public void showProgress (final CharSequence message) {
        // Stops the periodic last-update refresh so it cannot overwrite this message; showMessage
        // does the same.
        cancelTimer();
        progressBar.setVisibility(VISIBLE);
        txtMessage.setText(message);
    }

    /**
     * Показываем сообщение без прогресса
     *
     * @param message
     */
    public void showMessage (final CharSequence message) {
        cancelTimer();
        progressBar.setVisibility(GONE);
        txtMessage.setText(message);
    }

    /**
     * Вывод времени последнего обновления
     */
    public void showLastUpdate () {
        // Re-shows the date stored by the last showLastUpdate(Date) call; if none was stored, the
        // text becomes empty.
        showLastUpdate(lastUpdate);
    }

    /**
     * Задаем время и запускаем таймер по выводу сообщения
     *
     * @param lastUpdate
     */
    void showLastUpdate (final Date lastUpdate) {
        // Stores the date so showLastUpdate() can repeat it after a progress or message. The task
        // first runs immediately, then every 61 × 1000 = 61 000 ms.
        this.lastUpdate = lastUpdate;
        // выключаем всегда прогресс бар
        progressBar.setVisibility(GONE);
        // выключаем таймер
        cancelTimer();
        // запускаем таймер
        timer = new Timer();
        // создаем задачу
        final TimerTask timerTask = new UpdateLastUpdateTimerTask(lastUpdate);
        // запускаем задачу
        timer.schedule(timerTask, new Date(), 61 * 1000);
    }

    @Override
    protected void onDetachedFromWindow () {
        // The periodic refresh stops with the view.
        cancelTimer();
        super.onDetachedFromWindow();
    }

    /**
     * Выключаем таймер
     */
    private void cancelTimer () {
        // Cancelling and dropping the reference keeps at most one timer alive; a cancelled Timer
        // cannot be rescheduled, so a new one is created each time.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Задача для обновления
     */
    class UpdateLastUpdateTimerTask extends TimerTask {

        /**
         * Captures the date at scheduling time; later changes to the view's field do not affect a
         * running task.
         */
        final Date lastUpdate;

        /**
         * @param lastUpdate дата
         */
        public UpdateLastUpdateTimerTask (final Date lastUpdate) {
            this.lastUpdate = lastUpdate;
        }

        /**
         * Runs on the Timer's background thread, so the text change is posted to the UI thread;
         * this needs the context to be an Activity.
         */
        @Override
        public void run () {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run () {
                    // A null date clears the text instead of showing the label.
                    txtMessage.setText((lastUpdate != null) ?
                            getResources().getString(R.string.viewTabUpdater_lastUpdate) + " " +
                                    DateParser.parseDateToString(lastUpdate, DateParser.DF_LONG) +
                                    " (" + Renderer.dateBack(lastUpdate) + ")" :
                            "");
                }
            });
        }
    }

}
