/*
 * Renders an article body as list rows: image elements load through ImageLoader, text elements
 * show their text, and any other type hides its row. isEnabled turns off text rows, so clicks come
 * from image rows. A click opens a progress dialog, and a background thread gathers every image
 * element, finds the clicked image's place among them and starts GalleryActivity with those
 * images, that index and the feed. The constructor clears the image RAM cache before any row is
 * drawn.
 */
package net.belnono.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.belnono.R;
import net.belnono.backend.image.ImageLoader;
import net.belnono.data.feed.INewsInnerElement;
import net.belnono.data.feed.NewsInnerImage;
import net.belnono.ui.GalleryActivity;
import net.belnono.utill.FeedDataStructureReader;
import net.belnono.utill.Logger;

public class NewsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private static final String TAG = NewsAdapter.class.getSimpleName();
    /**
     * Becomes null after clear, and getCount then reports 0.
     */
    private List<INewsInnerElement> adapterItems = null;
    private Context c;
    /**
     * One holder for the whole adapter; it is never stored as a view tag, so its fields are
     * refilled from the current view on each getView.
     */
    private NewsHolder holder;
    private FeedDataStructureReader.FeedBlock feed;

    public NewsAdapter(Context form, FeedDataStructureReader.FeedBlock feed, List<INewsInnerElement> array) {
        c = form;
        adapterItems = array;
        ImageLoader.getInstance(form).clearRamCache();
        this.feed = feed;
    }

    public synchronized View getView(int position, View convertView, ViewGroup parent) {

        // A new holder is made only when inflating; the lookups below point it at whichever view
        // is being bound.
        if (convertView == null) {
            convertView = LayoutInflater.from(c).inflate(R.layout.list_row_news_item, null);
            holder = new NewsHolder();
        }
        holder.iv = (ImageView) convertView.findViewById(R.id.image);
        holder.tv = (TextView) convertView.findViewById(R.id.text);
        holder.iconLayout = convertView.findViewById(R.id.informationLayout);
        INewsInnerElement elem = getItem(position);

        // Reset because the default branch hides a row, and that view may be recycled for a
        // visible row.
        convertView.setVisibility(View.VISIBLE);
        switch (elem.getType()) {
            case IMAGE:
                holder.iv.setTag(elem.getData());
                holder.iconLayout.setVisibility(View.VISIBLE);
                holder.tv.setVisibility(View.GONE);
                ImageLoader.getInstance(c).getImage(((NewsInnerImage) elem).getFolder(), elem.getData(), c, holder.iv);
                break;
            case TEXT:
                // Drops any image left in a recycled view.
                holder.iv.setImageDrawable(null);
                holder.iconLayout.setVisibility(View.GONE);
                holder.tv.setVisibility(View.VISIBLE);
                holder.tv.setText(elem.getData());
                break;
            default:
                convertView.setVisibility(View.GONE);
                break;
        }

        return convertView;
    }

    @Override
    public synchronized INewsInnerElement getItem(int position) {
        return (adapterItems != null && position >= 0 && position < adapterItems.size()) ? adapterItems.get(position) : null;
    }

    @Override
    public synchronized int getCount() {
        return (adapterItems == null) ? 0 : adapterItems.size();
    }

    /**
     * Does not notify the list of the change.
     */
    public synchronized void clear() {
        adapterItems = null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Text rows and out-of-range positions cannot be clicked.
        return getItem(position) != null && !INewsInnerElement.InnerType.TEXT.equals(getItem(position).getType());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int pos, long l) {
        // Indeterminate and cancelable, and shown until the worker thread ends.
        final ProgressDialog dialog = ProgressDialog.show(c, "", c.getString(R.string.please_wait), true, true);
        new Thread() {
            public void run() {
                super.run();
                INewsInnerElement selectedItem = adapterItems.get(pos);
                switch (selectedItem.getType()) {
                    case IMAGE:
                        Logger.logInfo(TAG, String.format("on item click pos %d", pos));
                        List<NewsInnerImage> imagesList = new ArrayList<NewsInnerImage>();
                        // j counts the images seen so far, and imPos is where the clicked one
                        // falls among them; for [TEXT, IMAGE, TEXT, IMAGE, IMAGE] and pos 3, three
                        // images are gathered and imPos is 1.
                        int imPos = 0, j = 0;
                        for (int i = 0; i < adapterItems.size(); i++) {
                            if (adapterItems.get(i).getType() == INewsInnerElement.InnerType.IMAGE) {
                                imagesList.add((NewsInnerImage) adapterItems.get(i));
                                if (i == pos)
                                    imPos = j;
                                j++;
                            }
                        }
                        Intent newsForm = new Intent(c, GalleryActivity.class);
                        // The images travel as one NewsInnerImage array put as a Serializable
                        // extra.
                        newsForm.putExtra("images", (Serializable) imagesList.toArray(new NewsInnerImage[imagesList.size()]));
                        newsForm.putExtra("index", imPos);
                        newsForm.putExtra("feed", feed);
                        newsForm.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        c.startActivity(newsForm);
                        break;

                    default:
                        break;
                }
                // The dialog closes for every item type, including ones that open nothing.
                dialog.cancel();
            }
        }.start();
    }

    public class NewsHolder {
        public ImageView iv;
        public TextView tv;
        public View iconLayout;
    }

}
