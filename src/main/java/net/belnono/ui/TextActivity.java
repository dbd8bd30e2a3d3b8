/*
 * Shows a swipeable pager of text items passed in through the launching intent, with an "n of
 * total" counter, a favorite toggle and a share menu in a custom action bar. onCreate reads
 * EXP_ARRAY, EXP_INDEX and EXP_FEED, builds AdapterText over the texts, and only then calls
 * initTitleBar, which needs adapter, pos and feed already set. Every action works on the text at
 * pager.getCurrentItem(), and the page listener keeps the counter and favoriteSwitch in step with
 * it. Facebook posting goes through a LoginOnFaceBook login with a dialog from initDialogFacebook,
 * and onActivityResult hands results back to the shared facebook object.
 */
package net.belnono.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.data.Facebook;
import com.facebook.android.data.LoginOnFaceBook;
import com.markupartist.android.widget.ActionBar;
import com.twitter.android.TwitterSender;

import net.belnono.R;
import net.belnono.backend.ServiceManager;
import net.belnono.backend.news.SavedService;
import net.belnono.data.feed.NewsInnerText;
import net.belnono.utill.FeedDataStructureReader;
import net.belnono.utill.Logger;
import net.belnono.utill.Settings;
import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class TextActivity extends Activity {
    /**
     * Extra keys read by onCreate: EXP_ARRAY is required, EXP_INDEX picks the starting page and
     * falls back to 0, and EXP_FEED gives the feed used for every favorite lookup.
     */
    public static final String EXP_ARRAY = "textArray";
    public static final String EXP_FEED = "feed";

    public static final String EXP_INDEX = "index";
    private static final String TAG = TextActivity.class.getSimpleName();

    /**
     * Reference to this activity, used as the Context inside the anonymous listeners below.
     */
    private Activity c = this;
    /**
     * Created in initTitleBar and read by the page listener, so it is non-null only after
     * initTitleBar has run.
     */
    private ActionBar.CheckBoxAction favoriteSwitch;
    private ViewPager pager;
    private AdapterText adapter;
    private int pos;
    private TextView tvPosition;
    private FeedDataStructureReader.FeedBlock feed;
    /**
     * One instance shared by the login started from the share menu and by onActivityResult, so
     * both work on the same object.
     */
    private Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        Bundle extras = getIntent().getExtras();
        // Without the array there is nothing to page through, so the else branch shows a toast and
        // closes the activity.
        if (extras != null && extras.containsKey(EXP_ARRAY)) {
            Object[] object = (Object[]) extras.get(EXP_ARRAY);
            final NewsInnerText[] innerArray = new NewsInnerText[object.length];

            // Casting each element on its own works whatever the component type of the array
            // stored in the extras is, where a cast of the whole array to NewsInnerText[] would
            // not.
            for (int i = 0; i < object.length; i++) {
                innerArray[i] = (NewsInnerText) object[i];
            }

            pager = (ViewPager) findViewById(R.id.pagesList);
            adapter = new AdapterText(innerArray, this);
            pager.setAdapter(adapter);
            // pos is zero-based and is read again by initTitleBar to seed the favorite toggle for
            // the starting page.
            pos = extras.containsKey(EXP_INDEX) ? extras.getInt(EXP_INDEX) : 0;
            pager.setCurrentItem(pos);
            feed = (FeedDataStructureReader.FeedBlock) extras.get(EXP_FEED);

            tvPosition = (TextView) findViewById(R.id.position);
            // The counter is 1-based: starting at index 2 of 5 texts, updatePosition gets 3 and
            // the text is formatted with 3 and 5.
            updatePosition(pos + 1);

            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int pos) {
                    updatePosition(pos + 1);
                    // Favorite state belongs to each text, so it is looked up again for the newly
                    // selected page from feed and that text's news ID.
                    favoriteSwitch.setChecked(ServiceManager.getInstance(null).getSavedService()
                            .isFavorite(feed, adapter.texts[pos].getNewsID()));
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Must run after adapter, pos and feed are set, because initTitleBar reads all three
            // to give favoriteSwitch its first state.
            initTitleBar("Анекдоты");
        } else {
            Toast.makeText(this, R.string.cant_load_data, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void initTitleBar(String nameNews) {
        final ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(nameNews);

        ActionBar.ButtonAction goBack = new ActionBar.ButtonAction(R.drawable.btn_back_actionbar) {
            @Override
            public void clicked() {
                finish();
            }
        };

        actionBar.setHomeAction(goBack);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Opens SentToActivity through an IntentAction, with no extras.
        ActionBar.Action showSendTo = new ActionBar.IntentAction(this, new Intent(this, SentToActivity.class),
                R.drawable.btn_camera);

        actionBar.addAction(showSendTo);

        // The first checked state comes from SavedService for the page at pos.
        favoriteSwitch = new ActionBar.CheckBoxAction(R.drawable.btn_add_to_fav,
                R.drawable.btn_del_from_fav, ServiceManager.getInstance(null).getSavedService()
                        .isFavorite(feed, adapter.texts[pos].getNewsID())) {

            @Override
            public void clicked() {
                // Adds or removes based on what SavedService holds now for the visible page, not
                // on the checkbox, so a click always flips the stored state.
                SavedService savedService = ServiceManager.getInstance(null).getSavedService();
                NewsInnerText newsInnerText = adapter.texts[pager.getCurrentItem()];
                if (!savedService.isFavorite(feed, newsInnerText.getNewsID())) {
                    savedService.addToSaved(c, feed, newsInnerText.getNewsID(), null);
                } else {
                    savedService.removeFavorites(c, feed, newsInnerText.getNewsID());
                }
            }
        };

        actionBar.addAction(favoriteSwitch);
        ActionItem share = new ActionItem(getResources().getDrawable(
                R.drawable.share_icon));
        share.setTitle("Расшарить");
        ActionItem facebookAction = new ActionItem(getResources().getDrawable(R.drawable.facebook_menu));
        facebookAction.setTitle("Facebook");
        ActionItem twitter = new ActionItem(getResources().getDrawable(R.drawable.twitter_menu));
        twitter.setTitle("Twitter");

        // The order of the three addActionItem calls fixes the indexes 0, 1 and 2 that onItemClick
        // branches on.
        final QuickAction actionList = new QuickAction(this);
        actionList.setAnimStyle(4);

        actionList.addActionItem(share);
        actionList.addActionItem(facebookAction);
        actionList.addActionItem(twitter);

        actionList.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(int pos) {

                // The current text is stored through Settings.setNewsUrl before branching, so this
                // happens for each of the three choices.
                Settings.setNewsUrl(TextActivity.this, adapter.texts[pager.getCurrentItem()].getData());

                if (pos == 0) { // расшарить
                    // Plain-text ACTION_SEND with an empty subject and the current text as body,
                    // wrapped in a chooser so the user picks the app.
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                            adapter.texts[pager.getCurrentItem()].getData());
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.send_with_other)));
                } else if (pos == 1) {// facebook
                    try {
                        // Any exception from building the login or from login itself is only
                        // logged; the user gets no message.
                        LoginOnFaceBook loginonFacebook = new LoginOnFaceBook(c, facebook);
                        loginonFacebook.login(initDialogFacebook(loginonFacebook));
                    } catch (Exception e) {
                        Logger.logError(TAG, e);
                    }
                } else if (pos == 2) { // twitter

                    // Starts TwitterSender without extras.
                    Intent intent = new Intent(c, TwitterSender.class);
                    startActivity(intent);
                }

            }
        });

        ActionBar.Action shareAction = new ActionBar.ButtonAction(R.drawable.btn_share) {
            @Override
            public void clicked() {
                // The popup is anchored to this action's own view in the bar.
                actionList.show(actionBar.viewActionAt(this));
            }
        };
        actionBar.addAction(shareAction);
    }

    /**
     * Takes the 1-based page number; the total is read from the adapter each time.
     */
    private void updatePosition(int pos) {
        tvPosition.setText(getString(R.string.txt_text_pos, pos, adapter.getCount()));
    }

    private Dialog initDialogFacebook(final LoginOnFaceBook loginonFacebook) {
        final Dialog dialogFacebooks = new Dialog(this);
        // Reuses the send-to-social layout, hides its character counter, prefills the editor with
        // the current text and titles it for Facebook.
        dialogFacebooks.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogFacebooks.setContentView(R.layout.activity_send_to_social);
        dialogFacebooks.findViewById(R.id.countLeftSymbol).setVisibility(View.GONE);
        EditText edit = (EditText) dialogFacebooks.findViewById(R.id.editor);
        edit.setText(adapter.texts[pager.getCurrentItem()].getData());
        ((TextView) dialogFacebooks.findViewById(R.id.title)).setText("Facebook");
        ((ImageView) dialogFacebooks.findViewById(R.id.icon)).setBackgroundResource(R.drawable.facebook_menu);

        dialogFacebooks.findViewById(R.id.post).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The edited text is read here on the UI thread, before the worker thread starts,
                // so the thread never touches views.
                final String text = ((TextView) dialogFacebooks.findViewById(R.id.editor)).getText()
                        .toString();
                // The network request runs off the UI thread: a POST to me/feed carrying a fixed
                // link from R.string.url_belnono_anekdot and the edited text as description.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        Bundle params = new Bundle();
                        params.putString("link",
                                getString(R.string.url_belnono_anekdot));
                        params.putString("description", text);
                        loginonFacebook.request("me/feed", params, "POST");

                        // isSend is checked after request returns; the toast is posted with
                        // runOnUiThread because this code runs on the worker thread.
                        if (loginonFacebook.isSend()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(c, R.string.send_succes,
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }.start();
                // The dialog closes and the activity finishes at once, without waiting for the
                // request to complete.
                dialogFacebooks.dismiss();
                finish();
            }
        });
        return dialogFacebooks;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to facebook.authorizeCallback so the login started from the share
        // menu can finish its authorization.
        facebook.authorizeCallback(requestCode, resultCode, data);
    }

    /**
     * One page per text. The inflated page view is itself the key returned by instantiateItem,
     * which is why isViewFromObject compares view and object and destroyItem removes the object as
     * a View.
     */
    public class AdapterText extends PagerAdapter {

        private final NewsInnerText[] texts;
        private LayoutInflater inflater;

        public AdapterText(NewsInnerText[] texts, Context c) {
            this.texts = texts;
            inflater = LayoutInflater.from(c);
        }

        @Override
        public void destroyItem(View collection, int pos, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return texts.length;
        }

        @Override
        public Object instantiateItem(View collection, int index) {
            View v = inflater.inflate(R.layout.page_text, null);
            TextView tv = (TextView) v.findViewById(R.id.text);
            tv.setText(texts[index].getData());
            ((ViewPager) collection).addView(v, 0);
            return v;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }
}
