/*
 * Lists the announcements saved in favorites for one category at a time, switching categories
 * through a category panel. Each category type uses its own adapter: text entries open
 * TextActivity, image entries open GalleryActivity, and all others load the full saved news and
 * open NewsActivity. initSection picks the adapter for currentCategory and fills it from the saved
 * service. Callbacks that arrive for a category no longer shown are ignored. The first category is
 * chosen in onCreate, and onResume reloads the list each time the screen comes back.
 */
package net.belnono.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.belnono.R;
import net.belnono.backend.ServiceManager;
import net.belnono.backend.image.ImageLoader;
import net.belnono.backend.news.IAnoncesCallback;
import net.belnono.backend.news.INewsLoaderCallback;
import net.belnono.data.feed.AnounceElement;
import net.belnono.data.feed.NewsElement;
import net.belnono.data.feed.NewsInnerImage;
import net.belnono.data.feed.NewsInnerText;
import net.belnono.ui.adapter.AbstractAdapter;
import net.belnono.ui.adapter.AnekdotAdapter;
import net.belnono.ui.adapter.DemotivatorAdapter;
import net.belnono.ui.adapter.MainAdapter;
import net.belnono.ui.view.CategoryPanelView;
import net.belnono.utill.FeedDataStructureReader;

/**
 * This Activity shows favorites(saved) news 
 *
 */
public class SavedActivity extends Activity {
	
	/**
	 * Intent extra key whose string value names the category to open, looked up through
	 * FeedDataStructureReader.getFeed.
	 */
	public static final String CATEGORY = "category";
	
	/**
	 * Reference to this activity used as the Intent context inside the anonymous Runnables below.
	 */
	private Activity c = this;
	private ListView lvAnonces;
	private AnekdotAdapter anekdotAdapter;
	private MainAdapter anounceAdapter;
	private DemotivatorAdapter demoAdapter;
	private AbstractAdapter currAdapter;
	private FeedDataStructureReader.FeedBlock[] categoriesFolders;
	private FeedDataStructureReader.FeedBlock currentCategory;
	
	//listener on MainAdapter
	private OnItemClickListener mixListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// The tapped announcement is only a preview; its id is used to load the full saved
			// news from the saved service before NewsActivity is opened.
			final AnounceElement item = anounceAdapter.getItem(position);
			if(item != null){
				ServiceManager.getInstance(null).getSavedService().loadNews(currentCategory, item.id, new INewsLoaderCallback(){

					@Override
					public void onException(Exception ex) {
						// The callback may run off the UI thread, so the toast is posted with
						// runOnUiThread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(SavedActivity.this, R.string.err_internet_failed, Toast.LENGTH_SHORT).show();
							}
						});
					}

					@Override
					public void onNewsLoaded(final NewsElement news, boolean fromInet) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A null result shows an error toast; otherwise the category and
								// news go into the extras under the keys NewsActivity reads.
								if(news == null){
									Toast.makeText(SavedActivity.this, "Не возможно загрузить новость. \nПроверьте подключен ли интернет и повторите попытку позже.", Toast.LENGTH_SHORT).show();
								}else{
									Intent newsForm = new Intent(SavedActivity.this, NewsActivity.class);
									newsForm.putExtra(NewsActivity.EXP_FEED, currentCategory);
									newsForm.putExtra(NewsActivity.EXP_NEWS, news);
									newsForm.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);								
									startActivity(newsForm);						
								}
							}
						});						
					}

					@Override
					public void onFileSize(long size) {
						
					}
					
				});
			}
		}		
	};
	
	//listener on DemotivatorAdapter
	private OnItemClickListener demotivatorListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
			// Gathers the icons of all rows into one gallery so the user can swipe through every
			// saved image, starting at the tapped one. The index counts the images before the
			// tapped row, e.g. rows 0 and 1 with icons and row 2 tapped gives index 2. If the
			// tapped row has no icon, the index lands on the next row's image. The list is built
			// on a background thread and the activity is started back on the UI thread.
			final List<AnounceElement> anounceList = demoAdapter.getAdapterItems();
			new Thread(){
				public void run() {
					super.run();
					final List<NewsInnerImage> images = new ArrayList<NewsInnerImage>();
					int index = 0;
					int count = anounceList.size();
					for (int i = 0; i < count; i++) {
						AnounceElement el = anounceList.get(i);
						// The tapped row's place among the images.
						if (i == position)
							index = images.size();
						if(el.icon != null)
							images.add(el.icon);
					}		
					final int imageIndex = index;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Intent imageForm = new Intent(c, GalleryActivity.class);
							imageForm.putExtra("images", (Serializable) images.toArray(new NewsInnerImage[images.size()]));
							imageForm.putExtra("index", imageIndex);
							imageForm.putExtra("feed", currentCategory);
							imageForm.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);								
							startActivity(imageForm);
						}
					});
				};
			}.start();			
		}		
	};
	
	//listener on AnekdotAdapter
	private OnItemClickListener textListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
			final List<AnounceElement> anounceList = anekdotAdapter.getAdapterItems();
			new Thread(){
				public void run() {
					super.run();
					final List<NewsInnerText> textList = new ArrayList<NewsInnerText>();
					int index = 0;
					int count = anounceList.size();
					// Flattens the non-empty inner texts of every row into one array for
					// TextActivity. A row may add several texts or none, so the start index is the
					// count of texts collected before the tapped row: rows with 2 and 3 texts
					// before it give index 5.
					for (int i = 0; i < count; i++) {
						AnounceElement el = anounceList.get(i);
						// The tapped row opens at its first text.
						if (i == position)
							index = textList.size();
						for(NewsInnerText txt: el.innerElem)
							if(txt != null && txt.getData().length() > 0)
								textList.add(txt);
					}		
					final int textIndex = index;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Intent textForm = new Intent(c, TextActivity.class);
							textForm.putExtra("index", textIndex);
							textForm.putExtra("textArray", (Serializable) textList.toArray(new NewsInnerText[textList.size()]));
							textForm.putExtra("feed", currentCategory);
							textForm.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);								
							startActivity(textForm);
						}
					});
				};
			}.start();			
		}		
	};	
	
	/*
	 * Reloads the current category from saved news on the UI thread
	 */
	private void updateList() {
		runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				// Invalidates the general adapter before initSection clears and refills whichever
				// adapter fits the current category.
				anounceAdapter.notifyDataSetInvalidated();
				initSection(0);
			}
		});		
	}

	/* 
	 * Picks the adapter for the current category type
	 * and fills it with the saved anonces.
	 */
	private void initSection(int pos) {
		// TEXT and DEMOTIVATOR categories get their own adapters and every other type uses
		// MainAdapter. The chosen adapter is cleared, attached to the list and kept in
		// currAdapter, which the load callbacks below refresh.
		switch(currentCategory.type){
		case TEXT:
			anekdotAdapter.clear();
			anekdotAdapter.notifyDataSetChanged();
			lvAnonces.setAdapter(anekdotAdapter);
			lvAnonces.setOnItemClickListener(anekdotAdapter);
			currAdapter = anekdotAdapter;
			break;
		case DEMOTIVATOR:
			demoAdapter.clear();
			demoAdapter.notifyDataSetChanged();
			lvAnonces.setAdapter(demoAdapter);
			lvAnonces.setOnItemClickListener(demoAdapter);
			currAdapter = demoAdapter;
			break;
			default:
				anounceAdapter.clear();
				anounceAdapter.notifyDataSetChanged();
				lvAnonces.setAdapter(anounceAdapter);
				lvAnonces.setOnItemClickListener(anounceAdapter);
				currAdapter = anounceAdapter;
				break;
		}
		// Requests the saved announcements for the category; the list is returned directly and is
		// also what currAdapter shows, while the callbacks only refresh or end the loading state.
		List<AnounceElement> anonces = ServiceManager.getInstance(null).getSavedService()
				.loadAnonces(currentCategory, false, 0, 0, new IAnoncesCallback(){
					@Override
					public void onException(String category, Exception ex) {
						// Callbacks carry the category name so results for a category the user has
						// already left do not touch the current adapter.
						if(currentCategory.name.equals(category)){//work only if category show at that time
							runOnUiThread(new Runnable() {								
								@Override
								public void run() {
									currAdapter.finishLoading();									
								}
							});
						}
					}
					@Override
					public void onAnonceLoaded(String category, AnounceElement anonce, boolean fromInet) {
						if(anonce != null && currentCategory.name.equals(category)){
							runOnUiThread(new Runnable() {								
								@Override
								public void run() {
									currAdapter.notifyDataSetChanged();
								}
							});
						}
					}					
					@Override
					public void onFinishLoaded(String category, boolean full) {
						if(currentCategory.name.equals(category)){							
							runOnUiThread(new Runnable() {								
								@Override
								public void run() {
									currAdapter.finishLoading();									
								}
							});							
						}
					}
				});	
		// The returned list is set after the adapter is attached, so a callback that fires earlier
		// only refreshes the still-empty adapter.
		currAdapter.setItems(anonces);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_settings, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case R.id.menu_item_settings:
			Intent settings = new Intent(this, SettingsActivity.class);
			startActivity(settings);
			result = true;
			break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        lvAnonces = (ListView)findViewById(R.id.anonceList);
        // Each adapter is built with the activity listener for its content type and is itself set
        // as the list's click listener whenever it is attached.
        anounceAdapter = new MainAdapter(this, mixListener);
        demoAdapter = new DemotivatorAdapter(this, demotivatorListener);
        anekdotAdapter = new AnekdotAdapter(this, textListener);
        currAdapter = anounceAdapter;
        lvAnonces.setAdapter(anounceAdapter);
        lvAnonces.setOnItemClickListener(anounceAdapter);
        // The empty view is shown when the current category has no saved items.
        lvAnonces.setEmptyView(findViewById(R.id.empty));
        initTitleBar();
        //set Listener for categoryView
        categoriesFolders = FeedDataStructureReader.getInstance(SavedActivity.this).getFeedStructuries();
    	CategoryPanelView categoriesPanel = (CategoryPanelView)findViewById(R.id.categoryPanel);
    	categoriesPanel.setOnItemListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				updateAnonce(position);
			}
		});
    	// The first category is shown by default; onResume then loads it.
    	currentCategory = categoriesFolders[0];
    }
    
    @Override
    protected void onResume() {
    	// When no category has been chosen yet, one named in the CATEGORY extra is used if
    	// present, and otherwise the first panel entry is selected. In both cases the list is
    	// loaded.
    	if(this.currentCategory == null){
    		Bundle extras = getIntent().getExtras();
    		if(extras != null){
    			if(extras.containsKey(CATEGORY))
    				currentCategory = FeedDataStructureReader.getInstance(this).getFeed(extras.getString(CATEGORY));	
    		}
    		if(currentCategory == null)
    			updateAnonce(0);
    		else
    			updateList();
    	}else{
    		// When coming back to a category already chosen, the loading icon is hidden and the
    		// list reloaded, so items removed from favorites elsewhere disappear.
    		currAdapter.hideLoadingIcon();
    		updateList();
    	}    		
    	super.onResume();
    }
    
	@Override
	protected void onPause() {
		// Drops cached bitmaps from memory whenever the screen leaves the foreground.
		ImageLoader.getInstance(this).clearRamCache();
		super.onPause();
	}
	
    public void updateAnonce(int pos){ 
    	//if you click on previous cathegory exit
    	if(!categoriesFolders[pos].equals(currentCategory)){
        	currentCategory = categoriesFolders[pos];
        	updateList();
    	}
    }
    
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Asks for a 32-bit RGBA window surface for drawing the list.
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

    public void initTitleBar(){
		//init action bar
		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.favorites);
		ActionBar.Action showSendTo = new ActionBar.IntentAction(this, new Intent(this, SentToActivity.class), R.drawable.btn_camera);
		actionBar.addAction(showSendTo);
		ActionBar.ButtonAction goBack = new ActionBar.ButtonAction(R.drawable.btn_back_actionbar) {
			@Override
			public void clicked() {
				finish();
			}
		};
		actionBar.setHomeAction(goBack);
		actionBar.setDisplayHomeAsUpEnabled(true);		
    }

    /**
     * Returns the category now shown, or null before one is chosen.
     */
    public FeedDataStructureReader.FeedBlock getCategory(){
    	return currentCategory;
    }
}
