/*
 * Shows one saved or loaded news item as a list of its inner elements, with a title bar for going
 * back, opening SentToActivity, toggling the item in favorites and sharing it. The caller passes
 * the category and the news through intent extras, and both are kept in fields that every
 * title-bar action reads later. Sharing goes through a quick-action popup that either sends the
 * link through the system chooser, posts it to Facebook from a dialog on a background thread, or
 * opens the Twitter sender. Facebook login results come back through onActivityResult.
 */
package net.belnono.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.data.Facebook;
import com.facebook.android.data.LoginOnFaceBook;
import com.markupartist.android.widget.ActionBar;
import com.twitter.android.TwitterSender;

import net.belnono.R;
import net.belnono.backend.ServiceManager;
import net.belnono.data.feed.NewsElement;
import net.belnono.ui.adapter.NewsAdapter;
import net.belnono.utill.FeedDataStructureReader;
import net.belnono.utill.Logger;
import net.belnono.utill.Settings;
import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class NewsActivity extends Activity {
	private static final String TAG = NewsActivity.class.getSimpleName();
	/**
	 * Extra keys the caller must fill: EXP_FEED with a FeedDataStructureReader.FeedBlock and
	 * EXP_NEWS with a serializable NewsElement; SavedActivity fills both using these constants.
	 */
	public static final String EXP_FEED = "category";
	public static final String EXP_NEWS = "news";
	
	
	
	private FeedDataStructureReader.FeedBlock category;
	private NewsElement news;
	/**
	 * Facebook session shared by the login flow in the share popup and by onActivityResult, which
	 * hands it the authorization result.
	 */
	private Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		// Any exception while reading the extras, filling the list or building the title bar is
		// caught here, so the user gets a short toast and the error is logged instead of the
		// activity closing with a crash.
		try {			
			Bundle extras = getIntent().getExtras();
			if(extras != null){
				category = (FeedDataStructureReader.FeedBlock)extras.get(EXP_FEED);
				news = (NewsElement)extras.getSerializable(EXP_NEWS);
				ListView list = (ListView)findViewById(R.id.newsList);
				// The adapter renders the news' inner elements and also serves as the list's
				// item-click listener.
				NewsAdapter adapter = new NewsAdapter(this, category, news.getInnerElements());
				list.setAdapter(adapter);			
				list.setOnItemClickListener(adapter);
			}
			initTitleBar(category.title);
		} catch (Exception e) {
			Toast.makeText(this, R.string.err_news_not_load, Toast.LENGTH_SHORT).show();
			Logger.logError(TAG, e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		System.gc();
	}

	private void initTitleBar(String title) {
		//init action bar
		final ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		actionBar.setTitle(title);
		//set home button
		ActionBar.ButtonAction goBack = new ActionBar.ButtonAction(R.drawable.btn_back_actionbar) {
			@Override
			public void clicked() {
				finish();
			}
		};
		actionBar.setHomeAction(goBack);
		actionBar.setDisplayHomeAsUpEnabled(true);
		//adding send to butoon
		ActionBar.Action showSendTo = new ActionBar.IntentAction(this, new Intent(this, SentToActivity.class), R.drawable.btn_camera);
		actionBar.addAction(showSendTo);
		
		//add to fav
		int icon = R.drawable.btn_add_to_fav;
		// The button's first icon reflects the current saved state, so it shows "remove" for an
		// item already in favorites and "add" otherwise.
		boolean savedNow = ServiceManager.getInstance(null).getSavedService().isFavorite(category, news.getId());
		if(savedNow){
			icon = R.drawable.btn_del_from_fav;
		}
		//adding add/del from fav button 
		ActionBar.Action favoriteSwitch = new ActionBar.ButtonAction(icon) {
			private ImageView icon = null;
			@Override
			public void clicked() {
				// The ImageView is looked up lazily on the first click through the bar's view for
				// this action; if that view is not available yet, the click is ignored and nothing
				// changes.
				if(icon == null){
					View view = actionBar.viewActionAt(this);
					if(view == null)
						return;
					icon = (ImageView) view.findViewById(R.id.actionbar_item);
				}
				// The saved state is queried again on every click rather than cached, so each tap
				// flips between adding and removing, and the icon is set to match the new state.
				if(!ServiceManager.getInstance(null).getSavedService().isFavorite(category, news.getId())){
					ServiceManager.getInstance(null).getSavedService().addToSaved(NewsActivity.this, category, news.getId(), null);
					icon.setImageResource(R.drawable.btn_del_from_fav);
				}else{
					ServiceManager.getInstance(null).getSavedService().removeFavorites(NewsActivity.this, category, news.getId());
					icon.setImageResource(R.drawable.btn_add_to_fav);
				}
			}
		};
		actionBar.addAction(favoriteSwitch);
		ActionItem share = new ActionItem(getResources().getDrawable(R.drawable.share_icon));
		share.setTitle("Расшарить");
		ActionItem fb = new ActionItem(getResources().getDrawable(R.drawable.facebook_menu));
		fb.setTitle("Facebook");
		ActionItem vk = new ActionItem(getResources().getDrawable(R.drawable.vkontakte_menu));
		vk.setTitle("Вконтакте");
		ActionItem twitter = new ActionItem(getResources().getDrawable(R.drawable.twitter_menu));
		twitter.setTitle("Twitter");
		
		// The popup reports clicks by position, so the order of addActionItem calls fixes the
		// mapping below: 0 is share, 1 is Facebook, 2 is Twitter.
		final QuickAction actionList = new QuickAction(this);
		actionList.setAnimStyle(4);
		actionList.addActionItem(share);
		actionList.addActionItem(fb);
		actionList.addActionItem(twitter);
		actionList.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			
			@Override
			public void onItemClick(int pos) {
				if(news == null){
					Toast.makeText(NewsActivity.this, R.string.err_news_not_load, Toast.LENGTH_SHORT).show();
					return;
				}
				// The news link is stored in Settings before branching, so it is recorded
				// whichever of the three choices was tapped.
				Settings.setNewsUrl(NewsActivity.this, news.getLink());
				if(pos == 0){
					// Plain-text share with an empty subject and the link as body, shown through a
					// chooser titled with send_with_other.
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
					sendIntent.putExtra(Intent.EXTRA_TEXT, news.getLink());
					startActivity(Intent.createChooser(sendIntent, getString(R.string.send_with_other)));
					return;					
				}
				if(pos == 1){
					try {
						// The dialog that posts the message is built first and handed to the login
						// call; any failure in this setup is only logged.
						final LoginOnFaceBook loginonFacebook = new LoginOnFaceBook(NewsActivity.this, facebook);
						final Dialog dialogFacebooks = initDialogFacebook(loginonFacebook);
						loginonFacebook.login(dialogFacebooks);
					} catch (Exception e) {
						Logger.logError(TAG, e);
					}
				}
				if(pos == 2){
					Intent intent = new Intent(NewsActivity.this, TwitterSender.class);
					startActivity(intent);
				}
			}
		});
		//adding share button
		ActionBar.ButtonAction shareAction = new ActionBar.ButtonAction(R.drawable.btn_share) {
			@Override
			public void clicked() {
				// Shows the popup anchored to this share button's own view in the action bar.
				actionList.show(actionBar.viewActionAt(this));
			}
		};
		actionBar.addAction(shareAction);		
	}
	
	
	/**
	 * Builds the Facebook post dialog from the shared send-to-social layout, hiding the
	 * remaining-characters counter and showing a Facebook title and icon. Its post button sends
	 * the typed text together with the news link.
	 */
	private Dialog initDialogFacebook(final LoginOnFaceBook loginonFacebook) {
		final Dialog dialogFacebooks = new Dialog(this);
		dialogFacebooks.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogFacebooks.setContentView(R.layout.activity_send_to_social);
		View viewtwitterdialog = dialogFacebooks.findViewById(R.id.countLeftSymbol);
		viewtwitterdialog.setVisibility(View.GONE);
		TextView title = (TextView) dialogFacebooks.findViewById(R.id.title);
		title.setText("Facebook");
		ImageView icon = (ImageView) dialogFacebooks.findViewById(R.id.icon);
		icon.setBackgroundResource(R.drawable.facebook_menu);
		View viewBtn = dialogFacebooks.findViewById(R.id.post);
		viewBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView editor = (TextView) dialogFacebooks.findViewById(R.id.editor);
				final String text = editor.getText().toString();
				// The network request runs on a new thread; the dialog is dismissed and the
				// activity finished right away without waiting, and a success toast is posted back
				// to the UI thread only if isSend reports the post went through.
				new Thread(){
					@Override
					public void run() {
						super.run();						
						Bundle params = new Bundle();
						params.putString("link", news.getLink());
						params.putString("description", text);
						loginonFacebook.request("me/feed", params, "POST");
						if(loginonFacebook.isSend()){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(NewsActivity.this, R.string.send_succes, Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}.start();
				dialogFacebooks.dismiss();
				finish();
			}
		});
		return dialogFacebooks;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to the Facebook session so that an authorization started
		// during login can complete.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}
	
}
