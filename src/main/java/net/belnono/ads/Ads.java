/*
 * Loads one ad banner from a remote ad server on a background task, shows it in an AdsView, and
 * turns a tap on the image into a dialog of actions. execute starts an AsyncTask whose
 * doInBackground calls showAds. showAds builds the request from screen size, network type and
 * optional location, parses the JSON reply into timing, cache, id and action fields, and downloads
 * the image. onPostExecute puts the image into the view, reports to the IAdsCallback and wires the
 * click listener. The shown flag and the stored cacheAds deadline decide when a load runs and
 * whether the image is fetched.
 */
package net.belnono.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

import net.belnono.utill.HttpUtil;
import net.belnono.utill.InternetStatus;
import net.belnono.utill.Logger;
import net.belnono.utill.MyHttpGet;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ads {
	
	/**
	 * The running load, kept so that execute can tell whether one was ever started.
	 */
	AsyncTask<Void, Void, Drawable> task;
	
	Activity activity;
	int width;
	int height;
	ArrayList<ActionItem> actions = new ArrayList<ActionItem>();
	/**
	 * Display time in milliseconds, which is the reply's time field times 1000; passed on to the
	 * callback.
	 */
	int timeAds = 0;
	/**
	 * Cache period in milliseconds, taken from the reply's cache field; added to the current time
	 * to set the next allowed image fetch.
	 */
	int cacheAds = 0;
	/**
	 * Random number from 1000000 to 9999998, renewed on every load and sent with the request and
	 * with action reports.
	 */
	private long randomKey;
	/**
	 * Epoch-millisecond time before which no image is fetched when actions are enabled; read from
	 * and saved to the cacheAds preference.
	 */
	long timeCacheAds = 0;
	boolean enableActions = false;
	/**
	 * Set when a load starts and cleared on failure, so execute starts a new load only when the
	 * last one did not succeed.
	 */
	boolean shown = false;
	/**
	 * True only when showAds fetched an image under the cache rule; reported to the callback.
	 */
	boolean needShow=false;
	IAdsCallback callback;
	AdsView view;
	SharedPreferences prefs;
	private static final String TAG = Ads.class.getSimpleName();
	/**
	 * Ad id from the reply, sent with every action report.
	 */
	int bid;
	int unicKey;
	Location location;
	
	public Ads(Activity activity, SharedPreferences preferences , AdsView view, int width, int height, boolean enableActions, int unicKey, Location location) {
		this.activity = activity;
		this.prefs = preferences;
		this.view = view;		
		this.enableActions = enableActions;
		this.width = width;
		this.height = height;
		this.unicKey = unicKey;
		this.location = location;
	}
	
	public void setShownFlag(boolean shown) {
		this.shown = shown;
	}
	/**
	 * Starts a load if none was ever started, or if the last one failed or was reset through
	 * setShownFlag(false); otherwise it does nothing. It must be called on the UI thread, as
	 * AsyncTask requires.
	 */
	public void execute() {
		if ((task == null) || !shown) {
			shown = true;
			task = new AsyncTask<Void, Void, Drawable>() {
				Intent intent = null;
				@Override
				protected void onPreExecute() {
					// Reads the stored deadline before the background step so showAds can compare
					// it with the current time; it is -1 when never saved, so the first load
					// always fetches.
					timeCacheAds = prefs.getLong("cacheAds", -1);
				}
				
				@Override
				protected Drawable doInBackground(Void... val) {
					Drawable drawable = null;
					try
					{
						drawable = showAds(prefs, width, height, enableActions, unicKey, location);
					}
					catch (ClientProtocolException e) {
						shown = false;
						needShow=false;
					} catch (IOException e) {
						shown = false;
						needShow=false;
					} catch (JSONException e) {
						shown = false;
						needShow=false;
						Logger.logError(TAG, e.getMessage(), e);
					} catch (Exception e) {
						shown = false;
						needShow=false;
						Logger.logError(TAG, e.getMessage(), e);
					} 
					return drawable;
				}
				
				@Override
				protected void onPostExecute(Drawable result) {
					// Hides the progress indicator whether or not an image arrived.
					view.getProgressView().setVisibility(View.GONE);
					if (result != null) {
						view.setImageDrawable(result);
						if (callback != null)
							callback.onFinishLoading(needShow, timeAds, actions);
						view.getImageView().setOnClickListener(new View.OnClickListener() {					
							@Override
							public void onClick(View v) {
								// Taps do nothing when the reply had no usable actions.
								if (actions.size() > 0) {
									final CharSequence[] items = new CharSequence[actions.size()];
									for(int i = 0; i < items.length; i++){
										items[i] = actions.get(i).title;
									}

									AlertDialog.Builder builder = new AlertDialog.Builder(activity);
									builder.setTitle("Выберите действие");
									builder.setItems(items, new DialogInterface.OnClickListener() {
									    public void onClick(DialogInterface dialog, int item) {
											// The intent field is shared with the report task
											// below, so each choice resets it; an unknown type
											// leaves it null and nothing is reported or started.
											intent = null;
											ActionItem action = actions.get(item);
											if (action.type.equals("phone")) {
												String url = "tel:" + action.value;
												intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
											} else if (action.type.equals("mail")) {
												String url = action.value;
												intent = new Intent(android.content.Intent.ACTION_SEND);												
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{action.value});
												intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(url)); 
												intent.setType("vnd.android.cursor.dir/email");
											} else if (action.type.equals("web")) {
												String url = action.value;											
												intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
											} else if (action.type.equals("map")) {
												String url = action.value;											
												intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
											}
											if (intent != null) {
												// Reports the chosen action with the ad id, key and
												// random key, then starts the intent in
												// onPostExecute once the report ends, whether or not
												// it succeeded.
												new AsyncTask<String,Void,Void>(){
													@Override
													protected Void doInBackground(String... params) {
														MyHttpGet request = new MyHttpGet(activity, "http://ads.example/cb?bid="+params[0]+"&action="+params[1]+ "&key=" + unicKey + "&rnd=" + randomKey);				
														HttpClient client = new DefaultHttpClient();
														try {
															/* just async execute*/
															client.execute(request);
														} catch (ClientProtocolException e) {
														} catch (IOException e) {
														} finally {
															// Each report creates its own client, so it is shut
															// down here to free its connections.
															client.getConnectionManager().shutdown();
														}
														return null;
													}
													@Override
									                protected void onPostExecute(Void v) {
														activity.startActivity(intent);
									                }
												}.execute(bid+"", action.type);												
											}
									    }
									});
									final AlertDialog alert = builder.create();
									// The cancel button reports an exit for this ad id.
									alert.setButton("Отмена", new DialogInterface.OnClickListener() {
									    public void onClick(DialogInterface dialog, int which) {
									    	new AsyncTask<String,Void,Void>(){
												@Override
												protected Void doInBackground(String... params) {
													alert.cancel();		
													MyHttpGet request = new MyHttpGet(activity, "http://ads.example/cb?bid="+bid+"&action=exit");				
													HttpClient client = new DefaultHttpClient();
													try {
														/* just async execute*/
														client.execute(request);
													} catch (ClientProtocolException e) {
													} catch (IOException e) {
													} finally {
														client.getConnectionManager().shutdown();
													}
													return null;
												}
												@Override
								                protected void onPostExecute(Void v) {
								                }
									    	}.execute();
									    }
									});
									alert.show();
								}							
							}
						});
					} else {
						// When no image came back and a callback is set, shown is cleared so a
						// later execute can retry, and the callback hears of the failure.
						if (callback != null) {
							shown = false;
							callback.onError();
						}
					}
				}			
			};
			task.execute();
		}		
	}


	public void setLoadListener(IAdsCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Runs on the background thread. It returns null when offline, when the reply has no image or
	 * a non-positive time, or when actions are enabled and the cache deadline has not passed. As
	 * side effects it fills timeAds, cacheAds, actions, bid, randomKey and needShow.
	 */
	private Drawable showAds(SharedPreferences prefs, int w, int h, boolean enableActions, int unicKey, Location location) throws ClientProtocolException, IOException, JSONException {
		InternetStatus intStatus = new InternetStatus(this.activity);
		Drawable drawable = null;
		needShow=false;
		if (intStatus.isOnline()) {
			String dev = "android-phone";
			
			// Large and extra-large screen layouts are reported as a tablet, all others as a
			// phone.
			int screenSize = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

			if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE
					|| screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				dev = "android-tab";
			}
			// The channel parameter is WiFi only for a Wi-Fi network and WWAN for any other.
			Boolean isWiFi = (intStatus.getNetwork() == ConnectivityManager.TYPE_WIFI);
			randomKey = 1000000L + (long) (8999999 * Math.random());
			
			// Latitude and longitude are added only when a location was given.
			String url = "http://ads.example/gb?w=" + w + "&h=" + h
					+ "&act=" + (enableActions ? "y" : "n") + "&dev=" + dev
					+ "&os=android" + "&key=" + unicKey + "&channel="
					+ (isWiFi ? "WiFi" : "WWAN")+ (location != null? "&lat=" + location.getLatitude() + "&lng=" + location.getLongitude():"") + "&rnd=" + randomKey;
			
			MyHttpGet request = new MyHttpGet(this.activity, url);
			HttpClient httpClient = new DefaultHttpClient();
			
			JSONObject jobject = null;
			
			InputStream is = null;
			String jsonStr = null;
			try {
				HttpResponse response = httpClient.execute(request);
				is = response.getEntity().getContent();
			
				jsonStr = HttpUtil.getResponseContent(is);
				jobject = new JSONObject(jsonStr);
				
				// For example, a time of 15 gives 15000 ms; a missing time throws JSONException,
				// which is rewrapped below.
				timeAds = jobject.getInt("time") * 1000;
				String imgUrl = jobject.optString("img");
				if (!(imgUrl == null || imgUrl.length() == 0)) {
					if (timeAds > 0) {
						if (enableActions) {
							cacheAds = jobject.getInt("cache") * 1000;
							
							JSONArray jactions = jobject.optJSONArray("actions");
							// A fresh list replaces the old one, so actions from an earlier ad do
							// not carry over.
							actions = new ArrayList<ActionItem>();
							if (jactions != null)
								for (int i = 0; i < jactions.length(); i++) {
									ActionItem action = new ActionItem();
									JSONObject jaction = jactions.getJSONObject(i);
									action.title = jaction.getString("title");
									action.type = jaction.getString("type");
									action.value = jaction.getString("value");
									
									// Phone actions are kept only when the telephony service is
									// available.
									if (!action.type.equals("phone")) {
										actions.add(action);
									} else {
										if (action.type.equals("phone") && activity.getSystemService(Context.TELEPHONY_SERVICE) != null) {
											actions.add(action);
										}
									}
								}
							
							bid = jobject.getInt("id");
							// Example: a cache of 600 gives 600000 ms. If the stored deadline has
							// passed, the new one becomes now plus 600000 and the image is
							// fetched; otherwise no image is returned.
							if (timeCacheAds < new Date().getTime()) {
								timeCacheAds = new Date().getTime() + cacheAds;
								SharedPreferences.Editor editor = prefs.edit();
								editor.putLong("cacheAds", timeCacheAds);
								editor.commit();
								if (timeAds > 0) {
									needShow = true;
									MyHttpGet requestDraw = new MyHttpGet(activity, "http://ads.example" + imgUrl);
									drawable = Drawable.createFromStream(httpClient.execute(requestDraw).getEntity().getContent(), "src");
								}
							}
						} else {							
							// Without actions the cache rule is skipped and the image is always
							// fetched; imgUrl is a path added to the server host.
							request = new MyHttpGet(activity, "http://ads.example" + imgUrl);
							drawable = Drawable.createFromStream(httpClient.execute(request).getEntity().getContent(), "src");	
						}
					}
				} else
					Logger.logError(TAG, "img url is null. from json " + jsonStr);
			} catch (JSONException ex) {
				// Rewraps parse errors with the raw reply text in the message and keeps the
				// original as the cause.
				throw (JSONException) new JSONException(String.format("error convert str %s to json\n", jsonStr)).initCause(ex);
			} finally {
				// Closes the reply stream and shuts down the client whatever happened, including
				// after an exception.
				if (is != null) {
					is.close();
				}
				httpClient.getConnectionManager().shutdown();
			}
		}
		return drawable;
	}

}
