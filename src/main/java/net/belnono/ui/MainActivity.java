/*
 * Shows the main screen of the news reader: a category panel, an action bar and one list that
 * holds news announces, demotivator images or text jokes, depending on the selected feed block.
 * Every reload goes through updateList, which moves to the UI thread and calls startUpdateAnonces
 * and then initSection. initSection swaps in the adapter for the feed type and asks the news
 * loader service for announces. Its callbacks refresh the list and end in finishUpdate, which
 * stops the spinner and records the update time. Each list has a tap listener that loads more data
 * through the service and then opens NewsActivity, GalleryActivity or TextActivity.
 */
package net.belnono.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.belnono.R;
import net.belnono.backend.ServiceManager;
import net.belnono.backend.image.ImageLoader;
import net.belnono.backend.news.IAnoncesCallback;
import net.belnono.backend.news.IDownloadAllCallback;
import net.belnono.backend.news.INewsLoaderCallback;
import net.belnono.backend.news.SavedService;
import net.belnono.data.Renderer;
import net.belnono.data.feed.AnounceElement;
import net.belnono.data.feed.NewsElement;
import net.belnono.data.feed.NewsInnerImage;
import net.belnono.data.feed.NewsInnerText;
import net.belnono.ui.adapter.AbstractAdapter;
import net.belnono.ui.adapter.AnekdotAdapter;
import net.belnono.ui.adapter.DemotivatorAdapter;
import net.belnono.ui.adapter.MainAdapter;
import net.belnono.ui.view.CategoryPanelView;
import net.belnono.ui.view.TabUpdaterView;
import net.belnono.utill.DateParser;
import net.belnono.utill.FeedDataStructureReader;
import net.belnono.utill.HttpUtil;
import net.belnono.utill.Logger;
import net.belnono.utill.Settings;

import org.apache.http.client.ClientProtocolException;

/**
 * the first activity
 * 
 */
public class MainActivity extends ActivityWithAds {

    /** logger tag*/
    private static final String TAG = MainActivity.class.getSimpleName();

    /** title bar object*/
    private ActionBar actionBar;

    /** panel for displaying of the status of the relevant updates */
    private TabUpdaterView tabUpdate;

    /** the list of possible feeds, including a loaded configuration file */
    private FeedDataStructureReader.FeedBlock[] feedsBlocks;

    /** current selected feed */
    private FeedDataStructureReader.FeedBlock currentCategory;

    /** button of loading for is a list of news */
    private Button btnNextAnounces;

    /** adapter out anonces news */
    private MainAdapter anounceAdapter;

    /** adapter out demotivators */
    private DemotivatorAdapter demoAdapter;

    /** adapter out anekdots */
    private AnekdotAdapter anekdotAdapter;

    /** current adapter out data */
    private AbstractAdapter currAdapter;

    /** list view anonces news */
    private ListView lvAnonces;

    /** number of news will load per page */
    private static final int COUNT_MAIN_ELEM = 10;

    /** number of demotivators will load per page */
    private static final int COUNT_DEMO_ELEM = 5;

    /** global value to render mb */
    private static final long ONE_MB = 1024 * 1024;

    /** button status of update*/
    private ButtonActionExtension iconUpdate;

    /** handler for work with the flow UI */
    private Handler handler = new Handler();

    /** the currently selected item in the list, used to repeat */
    private int mCurrentPos = 0;

    /** event listener selecting news from the list of news */
    private AdapterView.OnItemClickListener mixListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Looks up the tapped row in the announce adapter, so this listener fits only the
            // mixed news list; a null item is ignored silently.
            final AnounceElement item = anounceAdapter.getItem(position);
            if (item != null) {
                // Remembering the row lets onResume scroll back to it when the user returns from
                // the news screen.
                mCurrentPos = position;
                // Loads the full article for the announce id in the current feed; the result
                // arrives through the callback below.
                ServiceManager.getInstance(MainActivity.this).getNewsLoaderService()
                        .loadNews(currentCategory, item.id, new INewsLoaderCallback() {
                            // The file size report is not used on this screen.
                            @Override
                            public void onFileSize(long size)
                            {
                            }

                            @Override
                            public void onNewsLoaded(final NewsElement news, boolean fromInet)
                            {

                                // The callback methods switch to the UI thread before touching
                                // views or starting an activity.
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run()
                                    {
                                        // A null article means it could not be loaded, so the user
                                        // gets a toast asking them to check the connection.
                                        if (news == null) {
                                            Toast.makeText(
                                                    MainActivity.this,
                                                    "Не возможно загрузить новость. \n"
                                                            + "Проверьте подключен ли интернет и повторите попытку позже.",
                                                    Toast.LENGTH_SHORT).show();
                                        } else {

                                            // The category and article go to NewsActivity as
                                            // extras, and SINGLE_TOP reuses that activity if it is
                                            // already on top.
                                            Intent newsForm = new Intent(MainActivity.this,
                                                    NewsActivity.class);
                                            newsForm.putExtra("category", currentCategory);
                                            newsForm.putExtra("news", news);
                                            newsForm.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            startActivity(newsForm);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onException(Exception ex)
                            {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run()
                                    {
                                        // Hides the adapter's loading indicator, shown while the
                                        // article was requested, before reporting the network
                                        // error.
                                        anounceAdapter.hideLoadingIcon();
                                        Toast.makeText(MainActivity.this,
                                                R.string.err_internet_failed, Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                });
                            }
                        });
            }
        }
    };

    /** event listener selecting demotivators from the list of demotivators */
    private AdapterView.OnItemClickListener demotivatorListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
        {
            // Collects the icon of every announce in the current feed through a full load (full
            // true, 0, 0). The gallery is then opened at the tapped row's image.
            final List<NewsInnerImage> images = new ArrayList<NewsInnerImage>();
            // Saved so that onResume can restore the list position after the gallery closes.
            mCurrentPos = position;
            ServiceManager.getInstance(MainActivity.this).getNewsLoaderService()
                    .loadAnonces(currentCategory, true, 0, 0, new IAnoncesCallback() {
                        /** announces handed over so far, and the tapped row's place among the images */
                        private int loaded = 0;
                        // The index stays 0 if the tapped position is never reached among the
                        // delivered announces.
                        private int index = 0;

                        @Override
                        public void onFinishLoaded(String category, boolean full)
                        {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run()
                                {
                                    // Runs only after all announces have been handed over, so the
                                    // image array and index are complete when the gallery starts.
                                    Intent imageForm = new Intent(MainActivity.this,
                                            GalleryActivity.class);
                                    // The list is turned into an array and cast to Serializable so
                                    // it fits the Serializable overload of putExtra.
                                    imageForm.putExtra("images", (Serializable) images
                                            .toArray(new NewsInnerImage[images.size()]));
                                    imageForm.putExtra("index", index);
                                    imageForm.putExtra("feed", currentCategory);
                                    imageForm.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(imageForm);
                                }
                            });
                        }

                        @Override
                        public void onException(String category, Exception ex)
                        {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run()
                                {
                                    Toast.makeText(MainActivity.this, R.string.err_news_not_load,
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onAnonceLoaded(String category, AnounceElement el,
                                boolean fromInet)
                        {
                            // The counter is compared before it is incremented, and index is taken
                            // before the tapped row's own icon is added. For example, with
                            // position 2 where rows 0 and 1 have icons, index becomes 2 and points
                            // at row 2's icon. If row 1 had no icon, index would be 1.
                            if (loaded++ == position) {
                                index = images.size();
                            }
                            // Announces without an icon add no image but still count toward the
                            // row position above.
                            if (el.icon != null) {
                                images.add(el.icon);
                            }
                        }
                    });
        }
    };

    /** event listener selecting anekdots from the list of anekdots */
    private AdapterView.OnItemClickListener textListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
        {
            // Kept so the list can return to the tapped row in onResume.
            mCurrentPos = position;
            // Collects the texts of every announce in the current feed, then opens the reader at
            // the tapped row's first text.
            final List<NewsInnerText> textList = new ArrayList<NewsInnerText>();
            // Uses the same full load as the demotivator listener, but gathers inner texts instead
            // of icons.
            ServiceManager.getInstance(MainActivity.this).getNewsLoaderService()
                    .loadAnonces(currentCategory, true, 0, 0, new IAnoncesCallback() {
                        /** announces handed over so far, and the tapped row's first text */
                        private int loaded = 0;
                        private int index = 0;

                        @Override
                        public void onException(String category, Exception ex)
                        {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run()
                                {
                                    Toast.makeText(MainActivity.this, R.string.err_news_not_load,
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onAnonceLoaded(String category, AnounceElement el,
                                boolean fromInet)
                        {
                            // As with the images, index is the text count before this row's texts
                            // are added. It therefore points at the tapped row's first text, or at
                            // the next row's text when this row contributes none.
                            if (loaded++ == position) {
                                index = textList.size();
                            }
                            // Null texts and texts with empty data are skipped, so they take no
                            // slot in the array sent to the reader.
                            for (NewsInnerText txt : el.innerElem) {
                                if (txt != null && txt.getData().length() > 0) {
                                    textList.add(txt);
                                }
                            }
                        }

                        @Override
                        public void onFinishLoaded(String category, boolean full)
                        {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run()
                                {
                                    // The intent is built only when loading finishes, once the
                                    // text list and index are final.
                                    Intent textForm = new Intent(MainActivity.this,
                                            TextActivity.class);
                                    textForm.putExtra("index", index);
                                    textForm.putExtra("textArray", (Serializable) textList
                                            .toArray(new NewsInnerText[textList.size()]));
                                    textForm.putExtra("feed", currentCategory);
                                    textForm.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(textForm);
                                }
                            });
                        }
                    });
        }
    };

    @Override
    protected void onRestart()
    {
        // Coming back to a stopped activity always reloads the current feed from its first page.
        super.onRestart();
        updateList();
    }

    public void initTitleBar()
    {
        // Actions are added in a fixed order: send-to screen, saved list, then the update button
        // that doubles as a progress spinner.
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setHomeLogo(R.drawable.logo);
        ActionBar.Action showSendTo = new ActionBar.IntentAction(this, new Intent(this, SentToActivity.class),
                R.drawable.btn_camera);
        actionBar.addAction(showSendTo);
        ActionBar.Action showSaved = new ActionBar.IntentAction(this, new Intent(this, SavedActivity.class),
                R.drawable.btn_fav_list);
        actionBar.addAction(showSaved);

        // iconUpdate is kept in a field because startUpdateAnonces and finishUpdate animate it
        // during every load.
        iconUpdate = new ButtonActionExtension(R.drawable.progressbar_drawable);
        actionBar.addAction(iconUpdate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The title bar must exist before any load starts, since startUpdateAnonces uses
        // iconUpdate.
        initTitleBar();
        tabUpdate = (TabUpdaterView) findViewById(R.id.updateView);

        // The first feed block is the starting category, so the configuration must provide at
        // least one block, or indexing 0 fails.
        feedsBlocks = FeedDataStructureReader.getInstance(this).getFeedStructuries();
        currentCategory = feedsBlocks[0];

        CategoryPanelView categoryPanel = (CategoryPanelView) findViewById(R.id.categoryPanel);
        // The panel position is used directly as an index into feedsBlocks through updateAnonce.
        categoryPanel.setOnItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                updateAnonce(position);
                // Runs the ads object inherited from the base activity after every category tap.
                ads.execute();
            }
        });

        // Shows the sync message before the service is started.
        tabUpdate.showProgress(getString(R.string.viewTabUpdater_sync));

        // Start service on init application
        try {
            // A failure to start the service is only logged, and the screen keeps running.
            ServiceManager.getInstance(this).startService(this);
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }

        // Keeps an explicit reference to the activity for use inside the background runnable.
        final MainActivity activity = this;

        // We send data to statistic
        new Thread(new Runnable() {

            @Override
            public void run()
            {
                // The statistics request runs on its own thread to keep network I/O off the UI
                // thread; both kinds of failure are ignored.
                HttpUtil http = new HttpUtil();
                try {
                    http.sendHttpGet(activity, "http://news.m.example/counter", null);
                } catch (ClientProtocolException e) {
                    // We avoid error
                } catch (IOException e) {
                    // We avoid error
                }
            }
        }).start();

        // The footer button appends the next page: updateList(false) keeps the current items and
        // sets a start offset in initSection.
        btnNextAnounces = new Button(this);
        btnNextAnounces.setText(R.string.btn_more);
        btnNextAnounces.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                updateList(false);

            }
        });

        lvAnonces = (ListView) findViewById(R.id.anonceList);
        // Each adapter gets the tap listener for its own content type, and the list registers the
        // adapter as its item click listener.
        anounceAdapter = new MainAdapter(this, mixListener);
        demoAdapter = new DemotivatorAdapter(this, demotivatorListener);
        anekdotAdapter = new AnekdotAdapter(this, textListener);
        // The news adapter is the starting adapter because the first feed block is loaded into it
        // until initSection picks one by type.
        currAdapter = anounceAdapter;
        lvAnonces.setAdapter(anounceAdapter);
        lvAnonces.setOnItemClickListener(anounceAdapter);
        // The empty view is shown while the adapter has no rows.
        lvAnonces.setEmptyView(findViewById(R.id.empty));
        lvAnonces.addFooterView(btnNextAnounces);

        // This button is configured here but not attached to any view in this method.
        Button btnNext = new Button(this);
        btnNext.setText(R.string.btn_full_news);
        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                Toast.makeText(getApplicationContext(), "button pressed!", Toast.LENGTH_SHORT)
                        .show();
            }
        });

    }

    @Override
    protected void onResume()
    {
        // Clears any loading indicator left from a tap before the user left the screen.
        currAdapter.hideLoadingIcon();
        // Reset the position to the last selection
        lvAnonces.setSelection(mCurrentPos);
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        // Freeing cached images in memory when the screen is hidden lowers memory use while other
        // activities run.
        ImageLoader.getInstance(this).clearRamCache();
        super.onPause();
    }

    @Override
    public void onLowMemory()
    {
        // Also frees cached images when the system reports low memory.
        ImageLoader.getInstance(this).clearRamCache();
        super.onLowMemory();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        // The menu holds the settings and download-all entries handled in onOptionsItemSelected.
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy()
    {
        // Stop service
        ServiceManager.getInstance(MainActivity.this).stopService(this);
        // After the service is stopped, the activity ends its own process, so no background
        // loading goes on once this screen is destroyed.
        final int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_item_settings:
                Intent settings = new Intent(this, SettingsActivity.class);
                startActivity(settings);
                break;
            case R.id.menu_item_download_all:
                // The download-all dialog can be cancelled by the user, and cancelling stops every
                // pending save.
                final ProgressSavedDialog dialog = new ProgressSavedDialog(this);
                dialog.setCancelable(true);
                final SavedService savedService = ServiceManager.getInstance(null)
                        .getSavedService();
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        // Cancellation locks on the service object so it does not overlap other
                        // code that synchronizes on the same instance.
                        synchronized (savedService) {
                            savedService.cancelAllNews();
                        }
                    }
                });
                dialog.show();

                // Starts saving all news. Progress, count and completion come back through this
                // callback and are moved to the UI thread.
                savedService.savedAllNews(this, new IDownloadAllCallback() {

                    @Override
                    public void onFinished()
                    {
                        MainActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run()
                            {
                                // When saving completes, the dialog closes, the update time is
                                // recorded and the list reloads from the first page.
                                dialog.cancel();
                                updateAndShowTimeUpdate();
                                updateList();
                            }
                        });
                    }

                    @Override
                    public void onSetCountData(final int count)
                    {
                        MainActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run()
                            {
                                // The total count becomes the dialog maximum, so later progress
                                // values are measured against it.
                                dialog.setMax(count);
                            }
                        });
                    }

                    @Override
                    public void onException(Exception ex)
                    {
                        MainActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run()
                            {
                                dialog.cancel();
                                Toast.makeText(MainActivity.this, R.string.err_internet_failed,
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onProgress(final ProgressSavedDialog.ProgressData data)
                    {
                        // The handler was created during construction of the activity on the main
                        // thread, so posted runnables run there like those passed to
                        // runOnUiThread.
                        handler.post(new Runnable() {

                            @Override
                            public void run()
                            {
                                dialog.setProgress(data);
                            }
                        });
                    }
                });
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * this method updates anonces news in current blog
     * 
     * @param index is the sequence number of the blog
     */
    public void updateAnonce(int index)
    {
        // Reloads only when a different block is chosen; tapping the current category again does
        // nothing here.
        if (!feedsBlocks[index].equals(currentCategory)) {
            currentCategory = feedsBlocks[index];
            updateList();
        }
    }

    private void updateAndShowTimeUpdate()
    {
        // The time is taken on the device and saved to settings as the last update.
        Date from = new Date();
        Settings.setLastUpdate(MainActivity.this, from);
        // The message shows the time both as a long formatted date and as a relative time built by
        // Renderer.dateBack.
        tabUpdate.showMessage(getString(R.string.viewTabUpdater_lastUpdate,
                DateParser.parseDateToString(from, DateParser.DF_LONG), Renderer.dateBack(from)));
    }

    /**
     * Before update anonces we will set new status
     */
    public void startUpdateAnonces()
    {
        // We will show loading icons
        tabUpdate.showProgress(getString(R.string.viewTabUpdater_startUpdate));
        // Disabling the more button stops a second page request from starting while a load runs.
        iconUpdate.startAnimation();
        btnNextAnounces.setEnabled(false);
    }

    /**
     * After finish update news we will set new status
     */
    public void finishUpdate(boolean wasException)
    {
        // Re-enables the more button, so a user can ask for more after both success and failure.
        iconUpdate.stopAnimation();
        btnNextAnounces.setEnabled(true);
        // On failure the stored update time is left as it was; only a successful load records a
        // new one.
        if (wasException) {
            Toast.makeText(MainActivity.this, getString(R.string.err_internet_failed),
                    Toast.LENGTH_SHORT).show();
            tabUpdate.showMessage(getString(R.string.viewTabUpdater_err_update));
        } else {
            updateAndShowTimeUpdate();
        }
    }

    @Override
    public int getContentView()
    {
        // The layout id the base activity uses for this screen's content.
        return R.layout.activity_main;
    }

    public void updateList(final boolean update)
    {
        // Moves the work to the UI thread so callers on any thread can trigger a reload; true
        // replaces the list, false appends the next page.
        this.runOnUiThread(new Runnable() {

            @Override
            public void run()
            {
                // The busy state is set before loading starts, so each initSection run, and so
                // each finishUpdate, follows a startUpdateAnonces.
                startUpdateAnonces();
                initSection(update);
            }
        });
    }

    public void updateList()
    {
        // The no-argument form always does a full reload from the first page.
        updateList(true);
    }

    /**
     * update display anonces in current section
     */
    private void initSection(final boolean update)
    {
        // These defaults apply to text feeds: start 0 and count -1 are passed for the text case
        // and are never changed in that branch.
        int start = 0;
        int count = -1;
        switch (currentCategory.type) {
            case TEXT:
                // Text feeds always replace the adapter, even when the call came from the more
                // button.
                anekdotAdapter.clear();
                anekdotAdapter.notifyDataSetChanged();
                lvAnonces.setAdapter(anekdotAdapter);
                lvAnonces.setOnItemClickListener(anekdotAdapter);
                currAdapter = anekdotAdapter;
                break;
            case DEMOTIVATOR:
                demoAdapter.clear();
                demoAdapter.notifyDataSetChanged();
                // A full update attaches this adapter to the list. An append keeps the attached
                // adapter and takes the start offset from the current adapter's count, as read
                // after the clear above, minus one.
                if (update) {
                    lvAnonces.setAdapter(demoAdapter);
                } else {
                    start = currAdapter.getCount() - 1;
                }
                // Demotivators load five per page, news ten per page.
                count = COUNT_DEMO_ELEM;
                lvAnonces.setOnItemClickListener(demoAdapter);
                currAdapter = demoAdapter;
                break;
            default:
                anounceAdapter.clear();
                anounceAdapter.notifyDataSetChanged();
                if (update) {
                    lvAnonces.setAdapter(anounceAdapter);
                } else {
                    start = currAdapter.getCount() - 1;
                }
                count = COUNT_MAIN_ELEM;
                lvAnonces.setOnItemClickListener(anounceAdapter);
                currAdapter = anounceAdapter;
                break;
        }

        // If the adapter needs the whole feed at once, paging makes no sense, so the more button
        // is hidden.
        if (currAdapter.needFull()) {
            btnNextAnounces.setVisibility(View.GONE);
        } else {
            btnNextAnounces.setVisibility(View.VISIBLE);
        }

        // The service returns a list right away that becomes the adapter's items; the callbacks
        // below only refresh the view as announces arrive.
        List<AnounceElement> anonces = ServiceManager.getInstance(this).getNewsLoaderService()
                .loadAnonces(currentCategory, false, start, count, new IAnoncesCallback() {

                    @Override
                    public void onAnonceLoaded(final String category,
                            final AnounceElement anonce, boolean fromInet)
                    {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run()
                            {
                                // Results for a category that is no longer selected are ignored,
                                // which avoids refreshing the list for a feed the user has left.
                                if (anonce != null && category.equals(currentCategory.name))
                                    currAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onException(final String category, Exception ex)
                    {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run()
                            {
                                // Errors count only for the feed still shown; they report failure
                                // and end the adapter's loading state.
                                if (category.equals(currentCategory.name)) {
                                    finishUpdate(true);
                                    currAdapter.finishLoading();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFinishLoaded(final String category, final boolean full)
                    {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run()
                            {
                                if (category.equals(currentCategory.name)) {
                                    // A full result means nothing is left to page through, so the
                                    // more button is hidden before the success path runs.
                                    if (full)
                                        btnNextAnounces.setVisibility(View.GONE);
                                    finishUpdate(false);
                                    currAdapter.finishLoading();
                                }
                            }
                        });
                    }
                });

        currAdapter.setItems(anonces);
    }

    /**
     * The update action in the title bar: it shows a rotating refresh icon while loading and
     * starts a manual reload when tapped while idle.
     */
    private final class ButtonActionExtension extends ActionBar.ButtonAction {

        private Animation anim;

        /**
         * Set while a load runs so a click cannot start another reload.
         */
        private boolean updating = false;

        private View viewBackground = null;

        private ImageView icon = null;

        private ButtonActionExtension(int drawable)
        {
            super(drawable);
        }

        public void stopAnimation()
        {
            // Posted to the UI thread because finishUpdate may be reached from any caller. It
            // reads icon and viewBackground, so startAnimation must have run once before.
            MainActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run()
                {
                    updating = false;
                    icon.clearAnimation();
                    // Removes the refresh image and restores the progress bar background that the
                    // button was created with.
                    icon.setImageBitmap(null);
                    viewBackground.setBackgroundResource(R.drawable.progressbar_drawable);
                }
            });
        }

        public void startAnimation()
        {
            // The flag is set first so that clicked ignores taps from this point on.
            updating = true;

            // The action's view and its image are looked up from the action bar once, on the first
            // start, and reused later.
            if (icon == null) {
                viewBackground = actionBar.viewActionAt(this);
                icon = (ImageView) viewBackground.findViewById(R.id.actionbar_item);
            }
            viewBackground.setBackgroundResource(R.drawable.btn_clean);
            // The rotation animation is loaded again on each start and applied to the refresh
            // icon.
            anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.progress_rotate);
            icon.setImageResource(R.drawable.ic_refresh);
            icon.startAnimation(anim);
        }

        @Override
        public void clicked()
        {
            // A tap while idle records the current time as the last update and then reloads the
            // feed from its first page.
            if (!updating) {
                updateAndShowTimeUpdate();
                updateList();
            }
        }
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Called each time the window is attached, so the pixel format is set as soon as the
        // window exists.
        Window window = getWindow();
        /** define the format the bitmap [RGBA.8888] */
        window.setFormat(PixelFormat.RGBA_8888);
    }

}
