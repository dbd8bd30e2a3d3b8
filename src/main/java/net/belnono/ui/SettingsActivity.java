/*
 * Settings screen with two cache-clearing buttons and two list preferences. Each button shows the
 * shared progress dialog and asks a service obtained through ServiceManager to clear its file
 * cache; the callback closes the dialog whether it succeeds or fails. The sync interval and image
 * cache size lists are written to Settings when they change. On start, each list is set to the
 * entry matching the stored number. Each value array is read in parallel with a text array of the
 * same order, which supplies the summary.
 */
package net.belnono.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import net.belnono.R;
import net.belnono.backend.ServiceManager;
import net.belnono.backend.news.IFinishCallback;
import net.belnono.utill.Logger;
import net.belnono.utill.Settings;

public class SettingsActivity extends PreferenceActivity {

	private static final String TAG = SettingsActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.preference_activity);

		// One dialog is shared by both buttons and is cancelled from both callback methods.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setTitle("");
		dialog.setMessage("Идет удаление файлов. Пожалуйста подождите...");
		dialog.setIndeterminate(true);

		findPreference(getString(R.string.settings_key_btn_clear_cache))
				.setOnPreferenceClickListener(
						new Preference.OnPreferenceClickListener() {

							@Override
							public boolean onPreferenceClick(Preference preference) {
								dialog.show();
								ServiceManager.getInstance(null)
										.getNewsLoaderService()
										.clearFileCache(new IFinishCallback() {

											@Override
											public void onFinish() {
												dialog.cancel();
											}

											@Override
											public void onException(Exception e) {
												dialog.cancel();
											}
										});
								// Returning true marks the click as handled.
								return true;
							}
						});

		findPreference(
				getString(R.string.settings_key_btn_clear_cache_favorites)).setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {

						dialog.show();
						ServiceManager.getInstance(null)
								.getSavedService()
								.clearFileCache(new IFinishCallback() {

									@Override
									public void onFinish() {
										dialog.cancel();
									}

									@Override
									public void onException(Exception e) {
										dialog.cancel();
									}
								});
						return true;
					}
				});

		initInterval();

		initImageCache();
	}

	/**
	 * Selects the first index i where values[i-1] < saved <= values[i], so the values must be
	 * ascending. With values 10, 50 and 100, a saved 30 picks 50 at index 1, while a saved 10, 5
	 * or 200 matches nothing and falls back to index 0.
	 */
	private void initImageCache() {
		ListPreference imageCacheList = (ListPreference) findPreference(getString(R.string.settings_key_image_cache));
		imageCacheList
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// Returning true lets the ListPreference store its own value as well;
						// parseLong assumes newValue is one of the numeric strings from the value
						// array.
						updateSummaryImageCache((String) newValue);
						long size = Long.parseLong((String) newValue);
						Settings.setImageCacheSize(SettingsActivity.this, size);
						return true;
					}
				});

		String[] sizeArray = getResources().getStringArray(
				R.array.settings_image_cache_size_value_array);
		long savedSize = Settings.getImageCacheSize(this);
		long prevValue;
		long curValue;

		for (int i = 1; i < sizeArray.length; i++) {
			prevValue = Long.parseLong(sizeArray[i - 1]);
			curValue = Long.parseLong(sizeArray[i]);
			if (prevValue < savedSize && curValue >= savedSize) {
				imageCacheList.setValueIndex(i);
				updateSummaryImageCache(sizeArray[i]);
				return;
			}

		}

		// Reached when the saved size equals the first value, lies below it, exceeds the last
		// value, or the array has one entry.
		imageCacheList.setValueIndex(0);
		updateSummaryImageCache(sizeArray[0]);
	}

	/**
	 * Finds key's index in the value array and uses that index in the text array; if key is not
	 * found, the summary is left unchanged.
	 */
	private void updateSummaryImageCache(String key) {
		String[] sizeValue = getResources().getStringArray(
				R.array.settings_image_cache_size_value_array);
		String[] sizeText = getResources().getStringArray(
				R.array.settings_image_cache_size_array);

		Logger.logDebug(TAG, String.format("updateSum: key == %s", key));
		for (int i = 0; i < sizeValue.length; i++) {
			if (sizeValue[i].equals(key)) {
				((ListPreference) findPreference(getString(R.string.settings_key_image_cache)))
						.setSummary(sizeText[i]);
				return;
			}
		}

	}

	/**
	 * Uses the same matching as initImageCache, with int values from the interval arrays and the
	 * stored sync interval.
	 */
	private void initInterval() {
		ListPreference intervalList = (ListPreference) findPreference(getString(R.string.settings_key_interval));

		intervalList
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						updateSummaryInterval((String) newValue);
						int valueInt = Integer.parseInt((String) newValue);
						Settings.setSyncInterval(SettingsActivity.this,
								valueInt);
						return true;
					}
				});

		String[] intervalArray = getResources().getStringArray(
				R.array.settings_interval_value_array);
		int savedInterval = Settings.getSyncInterval(this);
		int prevValue;
		int curValue;

		for (int i = 1; i < intervalArray.length; i++) {
			prevValue = Integer.parseInt(intervalArray[i - 1]);
			curValue = Integer.parseInt(intervalArray[i]);
			if (prevValue < savedInterval && curValue >= savedInterval) {
				intervalList.setValueIndex(i);
				updateSummaryInterval(intervalArray[i]);
				return;
			}

		}

		intervalList.setValueIndex(0);
		updateSummaryInterval(intervalArray[0]);
	}

	/**
	 * Uses the same lookup as updateSummaryImageCache, on the interval arrays.
	 */
	private void updateSummaryInterval(String key) {
		String[] intervalValue = getResources().getStringArray(
				R.array.settings_interval_value_array);
		String[] intervalText = getResources().getStringArray(
				R.array.settings_interval_array);

		Logger.logDebug(TAG, String.format("updateSum: key == %s", key));
		for (int i = 0; i < intervalValue.length; i++) {
			Logger.logDebug(TAG,
					String.format("updateSum: intervalValue[i] == %s",
							intervalValue[i]));

			if (intervalValue[i].equals(key)) {
				((ListPreference) findPreference(getString(R.string.settings_key_interval)))
						.setSummary(intervalText[i]);
				return;
			}
		}
	}
}
