/*
 * Full-screen image viewer for an array of news images passed in through intent extras, along with
 * a starting index and the feed they belong to. A Gallery strip sits over an adapter of those
 * images. Selecting or clicking an entry loads that picture into a zoomable view and refreshes the
 * favorite checkbox. itemPos holds the current entry and is shared by the gallery listeners, the
 * favorite toggle and every share action. The action bar offers back, a camera screen, a favorite
 * toggle and a share popup. The popup's three entries, in order, are a system share, a Facebook
 * post dialog and a Twitter screen.
 */
package net.belnono.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.data.Facebook;
import com.facebook.android.data.LoginOnFaceBook;
import com.markupartist.android.widget.ActionBar;
import com.twitter.android.TwitterSender;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import net.belnono.R;
import net.belnono.backend.ServiceManager;
import net.belnono.backend.image.ImageLoader;
import net.belnono.data.feed.INewsInnerElement;
import net.belnono.data.feed.NewsInnerImage;
import net.belnono.ui.adapter.ImageAdapter;
import net.belnono.utill.FeedDataStructureReader;
import net.belnono.utill.Logger;
import net.belnono.utill.Settings;

public class GalleryActivity extends Activity {
    private static final String TAG = GalleryActivity.class.getSimpleName();
    public static final String EXP_IMAGES = "images";
    public static final String EXP_INDEX = "index";
    public static final String EXP_FEED = "feed";

    private NewsInnerImage images[];
    /**
     * Index of the current image, reset into range in onCreate and changed by the selection
     * listener.
     */
    private int itemPos = 0;
    private FeedDataStructureReader.FeedBlock feed;
    private Gallery gallery;
    private ImageAdapter imageAdapter;
    private ActionBar.CheckBoxAction savedCheckBox;
    /**
     * Reference to this activity for use inside anonymous classes, where this would mean the inner
     * object.
     */
    private Activity c = this;
    private Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery);
        Bundle extras = getIntent().getExtras();
        // Without the images extra, the activity shows an error toast and stops setting itself up.
        if(extras != null && extras.containsKey(EXP_IMAGES)){
            // The array comes back with a general element type, so each element is cast on its own
            // rather than casting the array.
            Object extraImages[] = (Object[]) extras.get(EXP_IMAGES);
            images = new NewsInnerImage[extraImages.length];
            for (int i=0;i<extraImages.length;i++) images[i] = (NewsInnerImage) extraImages[i];

            itemPos = extras.getInt(EXP_INDEX);
            // An index outside the array falls back to the first image: index 5 with 3 images
            // becomes 0.
            if(itemPos <0 || itemPos >=images.length) itemPos =0;
            feed = (FeedDataStructureReader.FeedBlock) extras.get(EXP_FEED);
        } else {
            Toast.makeText(this, "Не возможно отобразить изображения.\n Повторите попытку попозже.\n",Toast.LENGTH_LONG).show();
            // The return skips the gallery, the adapter and the action bar, leaving only the bare
            // layout.
            return;
        }
        gallery = (Gallery) findViewById(R.id.gallery);


        imageAdapter = new ImageAdapter(this, images);
        gallery.setAdapter(imageAdapter);
        gallery.setSelection(itemPos);

        final ImageViewTouch mImageView = (ImageViewTouch) findViewById(R.id.image);
        // Loads images[0] into the zoom view at start. The extras must hold at least one image,
        // since index 0 is read directly.
        ImageLoader.getInstance(c).getImage(images[0].getFolder(), images[0].getData(), this, mImageView);


        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Records the selection first, because the image load, the favorite toggle and the
                // share actions all read itemPos.
                itemPos = position;
                ImageLoader.getInstance(c).getImage(images[itemPos].getFolder(), images[itemPos].getData(), c, mImageView);
                // savedCheckBox is assigned in initTitleBar at the end of onCreate, and selection
                // callbacks arrive only after that.
                savedCheckBox.setChecked(ServiceManager.getInstance(null).getSavedService().isFavorite(feed, imageAdapter.getItem(position).getNewsID()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v,int position,long id){
                // Reloads the image at itemPos, the last selected entry. The checkbox, however,
                // uses the clicked position.
                ImageLoader.getInstance(c).getImage(images[itemPos].getFolder(), images[itemPos].getData(), c, mImageView);
                savedCheckBox.setChecked(ServiceManager.getInstance(null).getSavedService().isFavorite(feed, imageAdapter.getItem(position).getNewsID()));

            }
        });
        registerForContextMenu(gallery);
        // Must come after the adapter is set up, since the favorite checkbox reads its starting
        // state from imageAdapter.
        initTitleBar("");

    }

    private void initTitleBar(String title) {


        final ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(title);

        ActionBar.ButtonAction goBack = new ActionBar.ButtonAction(
                R.drawable.btn_back_actionbar) {
            public void clicked() {
                finish();
            }
        };


        actionBar.setHomeAction(goBack);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ActionBar.Action sendToCameraAction = new ActionBar.IntentAction(
                this, new Intent(this, SentToActivity.class), R.drawable.btn_camera);
        actionBar.addAction(sendToCameraAction);


        // The two drawables mark the add and remove states. The starting state is whether the item
        // at itemPos is already saved for this feed.
        savedCheckBox = new ActionBar.CheckBoxAction(
                R.drawable.btn_add_to_fav, R.drawable.btn_del_from_fav, ServiceManager.getInstance(null).getSavedService().isFavorite(feed, imageAdapter.getItem(itemPos).getNewsID())) {

            public void clicked() {
                INewsInnerElement el = imageAdapter.getItem(itemPos);
                // Toggles the saved state: the item is added if it is not a favorite and removed
                // if it is.
                if (!ServiceManager.getInstance(null).getSavedService().isFavorite( feed,el.getNewsID())) {
                    ServiceManager.getInstance(null).getSavedService().addToSaved(c, feed, el.getNewsID(),null);
                } else {
                    ServiceManager.getInstance(null).getSavedService().removeFavorites(c, feed, el.getNewsID());
                }
            }
        };
        actionBar.addAction(savedCheckBox);

        //Share
        net.londatiga.android.ActionItem shareItem = new net.londatiga.android.ActionItem(getResources().getDrawable(R.drawable.share_icon));
        // The order in which the items are added below fixes their positions: 0 share, 1 Facebook,
        // 2 Twitter.
        shareItem.setTitle("Расшарить");
        net.londatiga.android.ActionItem facebookItem = new net.londatiga.android.ActionItem(getResources().getDrawable(R.drawable.facebook_menu));
        facebookItem.setTitle("Facebook");
        net.londatiga.android.ActionItem twitter = new net.londatiga.android.ActionItem(getResources().getDrawable(R.drawable.twitter_menu));
        twitter.setTitle("Twitter");
        final net.londatiga.android.QuickAction actionList = new net.londatiga.android.QuickAction(this);
        actionList.setAnimStyle(4);

        actionList.addActionItem(shareItem);
        actionList.addActionItem(facebookItem);
        actionList.addActionItem(twitter);


        actionList.setOnActionItemClickListener(new net.londatiga.android.QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Saves the current image's data through Settings before any branch runs, so all
                // three share targets follow the same step.
                Settings.setNewsUrl(GalleryActivity.this, imageAdapter.getItem(itemPos).getData());

                if(pos == 0){

                    // Plain-text share with the image's data as the body, offered through a system
                    // chooser.
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    sendIntent.putExtra(Intent.EXTRA_TEXT,imageAdapter.getItem(itemPos).getData());
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.send_with_other)));
                } else if(pos == 1){
                    // Any failure while setting up the Facebook login or dialog is logged and
                    // swallowed, so the activity stays open.
                    try {
                        final LoginOnFaceBook loginonFacebook = new LoginOnFaceBook(c, facebook);
                        final Dialog dialogFacebooks = initDialogFacebook(loginonFacebook
                        );

                        // The login helper receives the post dialog built below.
                        loginonFacebook.login(dialogFacebooks);
                    }catch (Exception e){
                        Logger.logError(TAG, e);

                    }
                } else if(pos ==2){
                    // Opens the Twitter screen with no extras.
                    Intent intent = new Intent(c, TwitterSender.class);
                    startActivity(intent);

                }
            }
        });

        ActionBar.Action other = new ActionBar.ButtonAction(R.drawable.btn_share) {
            @Override
            public void clicked() {
                // Shows the share popup anchored to this button's own view in the action bar.
                actionList.show(actionBar.viewActionAt(this));
            }
        };
        actionBar.addAction(other);


    }

    /**
     * Builds the Facebook post dialog from the shared social-post layout, with the character
     * counter hidden and a Facebook title and icon.
     */
    private Dialog initDialogFacebook(final LoginOnFaceBook loginonFacebook ) {
        final Dialog dialogFacebooks = new Dialog(this);
        dialogFacebooks.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogFacebooks.setContentView(R.layout.activity_send_to_social);
        dialogFacebooks.findViewById(R.id.countLeftSymbol).setVisibility(View.GONE);
        ((TextView) dialogFacebooks.findViewById(R.id.title)).setText("Facebook");
        ((ImageView) dialogFacebooks.findViewById(R.id.icon)).setBackgroundResource(R.drawable.facebook_menu);

        dialogFacebooks.findViewById(R.id.post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read from the editor on the UI thread, before the background thread
                // starts.
                final String text = ((TextView) dialogFacebooks.findViewById(R.id.editor)).getText().toString();
                // The feed request runs off the main thread, because it makes a network call.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        Bundle params = new Bundle();
                        // Posts the current image's data as the link and the typed text as the
                        // description.
                        params.putString("link", imageAdapter.getItem(itemPos).getData());
                        params.putString("description", text);
                        loginonFacebook.request(
                                "me/feed",
                                params,
                                "POST");
                        // The success toast must be shown on the UI thread.
                        if (loginonFacebook.isSend()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(c, R.string.send_succes, Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    }
                }.start();

                // The dialog closes and the activity finishes right after the thread starts,
                // without waiting for the post to complete.
                dialogFacebooks.dismiss();
                finish();
            }
        });
        return dialogFacebooks;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each activity result goes to the Facebook object with no request-code check here.
        facebook.authorizeCallback(requestCode, resultCode, data);
    }
}
