/*
 * Lets the user take a photo with the camera app and upload it as a multipart POST, together with
 * a name, an email and a comment. onCreate wires the buttons and starts the camera unless a saved
 * state already holds a capture target. openCamera picks the output file, and onActivityResult
 * turns it into the preview and the upload file. sent() reads the form on a worker thread, posts
 * it, judges the HTTP status and the JSON reply, and reports through toasts, closing the screen on
 * success. imageUri, photo and isFirst are saved and restored so a camera result can reach a
 * recreated instance.
 */
package net.belnono.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Date;

import net.belnono.R;
import net.belnono.utill.DateParser;
import net.belnono.utill.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SentToActivity extends Activity {
	private static final String TAG = SentToActivity.class.getSimpleName();
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 1;

	private ImageView image;
	/**
	 * Set by openCamera before the camera starts; onActivityResult reads the captured file's path
	 * from here, not from the returned Intent.
	 */
	private Uri imageUri = null;

	/**
	 * The file sent as the "userfile" part; assigned only when a capture returns RESULT_OK.
	 */
	private File photo;
	private static final String URL = "http://upload-site.example/newssend_upload.php?android&utf";

	/**
	 * Stays true until a capture is accepted; while true, a cancelled capture closes the screen.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sentto);
		image = (ImageView) findViewById(R.id.image);

		findViewById(R.id.newFotoBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openCamera();
			}
		});

		findViewById(R.id.sendBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sent();
			}
		});

		// Restoring before the null check below keeps a recreated instance from launching the
		// camera a second time.
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
			photo = (File) savedInstanceState.getSerializable("photo");
			isFirst = savedInstanceState.getBoolean("isFirst");
		}
		if (imageUri == null) {
			openCamera();
		}

		initTitleBar();
	}

	/**
	 * Shows an indeterminate dialog, then does the reading, validation and network call on a new
	 * thread; the final runOnUiThread cancels the dialog after either the validation branch or the
	 * upload branch.
	 */
	private void sent() {
		final ProgressDialog dialog = ProgressDialog.show(
				SentToActivity.this,
				"",
				"Идет отправление данных. Пожалуйста подождите...", true);
		dialog.show();

		new Thread() {
			@Override
			public void run() {
				super.run();
				final String login = ((EditText) findViewById(R.id.login))
						.getText().toString();
				final String email = ((EditText) findViewById(R.id.email))
						.getText().toString();
				final String comment = ((EditText) findViewById(R.id.comment))
						.getText().toString();

				Logger.logInfo(TAG, login + " " + email + " " + comment);

				// The request is skipped only when both fields are empty; either one alone is
				// enough.
				if (login.length() == 0 && email.length() == 0) {
					toastOnUiThread("Введите имя пользователя или Email");
				} else {
					HttpClient httpclient = new DefaultHttpClient();
					try {
						HttpPost httppost = new HttpPost(URL);
						httpclient
								.getParams()
								.setParameter(
										CoreProtocolPNames.PROTOCOL_VERSION,
										HttpVersion.HTTP_1_1);

						MultipartEntity mpEntity = new MultipartEntity();
						// The parts are the request's form fields; text parts are encoded as UTF-8
						// and the photo's bytes are labelled image/jpeg.
						ContentBody cbFile = new FileBody(photo, "image/jpeg");
						mpEntity.addPart("title", new StringBody(comment, Charset.forName("UTF-8")));
						mpEntity.addPart("username", new StringBody(login, Charset.forName("UTF-8")));
						mpEntity.addPart("email", new StringBody(email, Charset.forName("UTF-8")));
						mpEntity.addPart("userfile", cbFile);

						httppost.setEntity(mpEntity);
						HttpResponse response = httpclient.execute(httppost);
						HttpEntity resEntity = response.getEntity();
						// A failure result or an error status keeps the screen open.
						boolean failed = response.getStatusLine().getStatusCode() / 100 != 2;

						// Stays null when the reply has no body, and is then logged as null.
						String res = null;

						if (resEntity != null) {
							res = EntityUtils.toString(resEntity);
							try {
								JSONObject json = new JSONObject(res);
								// Only a "result" of exactly "failed" sets the flag. If "result"
								// or "error" is missing, JSONObject throws, the exception is
								// logged, and failed keeps whatever it already held.
								if ("failed".equals(json.get("result"))) {
									failed = true;
									final String err = json.getString("error");
									if (err != null && err.length() > 0) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(
														SentToActivity.this,
														err, Toast.LENGTH_LONG)
														.show();
											}
										});
									}
								}
							} catch (JSONException e) {
								Logger.logError(TAG, e);
							}
						}
						if (resEntity != null)
							resEntity.consumeContent();

						if (failed) {
							toastOnUiThread("Произошла ошибка во время отправления.");
						} else {
							toastOnUiThread("Сообщение было отправлено");
							finish();
						}

						Logger.logInfo(TAG, res);
					} catch (ClientProtocolException e) {
						// A protocol or I/O failure gets the same error toast as a failed reply,
						// and the screen stays open.
						Logger.logError(TAG, e);
						toastOnUiThread("Произошла ошибка во время отправления.");
					} catch (IOException e) {
						Logger.logError(TAG, e);
						toastOnUiThread("Произошла ошибка во время отправления.");
					} finally {
						// Runs on every path out of the try, releasing the client's connections.
						httpclient.getConnectionManager().shutdown();
					}
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.cancel();
					}
				});
			}
		}.start();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera may answer a new instance of this screen.
		outState.putParcelable("imageUri", imageUri);
		// File is Serializable, so it can be stored in the Bundle directly.
		outState.putSerializable("photo", photo);
		outState.putBoolean("isFirst", isFirst);
	}

	/**
	 * Worker threads cannot show toasts themselves, so the message is posted to the main thread.
	 */
	private void toastOnUiThread(final String message) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(SentToActivity.this, message, Toast.LENGTH_LONG)
						.show();

			}
		});
	}

	/**
	 * Builds a target of the form external storage, then the pictures directory, then "belnono",
	 * with a file name formatted from the current time by DateParser.DF_FILE plus ".png". The
	 * target is passed as EXTRA_OUTPUT so the camera writes the full image there, and the same Uri
	 * is kept in imageUri.
	 */
	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File dirPicture = new File(Environment.getExternalStorageDirectory(),
				Environment.DIRECTORY_PICTURES + "/belnono/");
		if (!dirPicture.exists()) {
			dirPicture.mkdirs();
		}

		File file = new File(dirPicture, DateParser.parseDateToString(new Date(),
				DateParser.DF_FILE) + ".png");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		imageUri = Uri.fromFile(file);

		startActivityForResult(intent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case TAKE_PICTURE:
			if (resultCode == Activity.RESULT_OK) {
				// The path of the file Uri is the file the camera wrote.
				photo = new File(imageUri.getPath());
				getContentResolver().notifyChange(imageUri, null);
				ContentResolver cr = getContentResolver();
				Bitmap bitmap;
				try {
					// getBitmap decodes the full-size image, and OutOfMemoryError is caught too,
					// so a photo too large to preview shows a toast instead of crashing. photo is
					// already set, so it can still be sent.
					bitmap = MediaStore.Images.Media.getBitmap(cr, imageUri);
					image.setImageBitmap(bitmap);
					Toast.makeText(this, imageUri.toString(), Toast.LENGTH_LONG)
							.show();
				} catch (Exception | OutOfMemoryError e) {
					Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT)
							.show();
					Logger.logError(TAG, e);
				}
				// Set even when the preview failed, so a later cancel keeps the screen and the
				// earlier photo.
				isFirst = false;
			} else if (isFirst) {
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The title bar's home action only finishes the activity.
	 */
	public void initTitleBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.sent_to);
		ActionBar.ButtonAction goBack = new ActionBar.ButtonAction(
				R.drawable.btn_back_actionbar) {
			@Override
			public void clicked() {
				finish();
			}
		};
		actionBar.setHomeAction(goBack);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
}
