/*
 * Backs a list of announcement rows, each showing a trimmed title, the joined inner text, an
 * optional icon fetched through ImageLoader and a publish date built from epoch seconds. Until
 * finishLoading is called, getCount reports one extra row past the items, and getView draws that
 * row as a spinning loading placeholder. Clicking a row that holds an item stores its position so
 * that row also spins until hideLoadingIcon resets it. Items arrive through addAnonces or
 * setItems, which do not notify the list, so the caller must trigger a refresh.
 */
package net.belnono.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.belnono.R;
import net.belnono.backend.image.ImageLoader;
import net.belnono.data.feed.AnounceElement;
import net.belnono.data.feed.NewsInnerText;
import net.belnono.utill.DateParser;

public class MainAdapter extends AbstractAdapter {

    /**
     * Shared across calls and reassigned on every getView, so it only means anything inside a
     * single synchronized getView call.
     */
    Holder anounceHolder = null;
    private List<AnounceElement> adapterItems = new ArrayList<AnounceElement>();
    private boolean finishedLoading = false;
    /**
     * -1 means no row shows its per-item spinner.
     */
    private int indexItemWithVisibleLoadingIcon = -1;
    private final Context c;
    /**
     * One animation instance is shared by the placeholder row and the clicked-row spinner.
     */
    private final Animation anim;

    public MainAdapter(Context form, AdapterView.OnItemClickListener listener) {
        super(listener);
        c = form;
        finishedLoading = false;
        anim = AnimationUtils.loadAnimation(c, R.anim.progress_rotate);
    }

    public synchronized View getView(int position, View convView, ViewGroup parent) {
        String strTitle = null;
        if (convView == null) {
            anounceHolder = new Holder();
            convView = LayoutInflater.from(c).inflate(R.layout.list_row_anounces_item, null);
            anounceHolder.loading = (ImageView) convView.findViewById(R.id.loadingView);
            anounceHolder.tvTitle = (TextView) convView.findViewById(R.id.title);
            anounceHolder.tvAnounce = (TextView) convView.findViewById(R.id.text);
            anounceHolder.ivImage = (ImageView) convView.findViewById(R.id.image);
            anounceHolder.tvTime = (TextView) convView.findViewById(R.id.date);
            anounceHolder.background = convView.findViewById(R.id.newsItem);
            anounceHolder.tvAnounce.setMaxLines(3);
            convView.setTag(anounceHolder);
        } else {
            anounceHolder = (Holder) convView.getTag();
        }

        // With 5 items and loading not finished, getCount is 6 and position 5 is the placeholder.
        final boolean isLoadingItemVisibleForPosition = !finishedLoading && position == adapterItems.size();

        if (isLoadingItemVisibleForPosition) {
            convView.findViewById(R.id.informationLayout).setVisibility(View.INVISIBLE);
            convView.findViewById(R.id.loadingView).setVisibility(View.VISIBLE);
            convView.findViewById(R.id.loadingView).startAnimation(anim);
        } else {
            convView.findViewById(R.id.informationLayout).setVisibility(View.VISIBLE);
            convView.findViewById(R.id.loadingView).clearAnimation();
            // A recycled view may still show a spinner from an earlier row, so it is hidden here
            // and restarted below only for the clicked row.
            anounceHolder.loading.setVisibility(View.GONE);

            // Out-of-range positions give null, and the recycled view is then returned with its
            // old contents.
            final AnounceElement anounce = getItem(position);
            if (anounce != null) {
                if (anounce.title != null)
                    strTitle = anounce.title.trim();
                // Only a null title hides the view; a title that trims to "" stays visible and
                // empty.
                if (strTitle == null)
                    anounceHolder.tvTitle.setVisibility(View.GONE);
                else {
                    anounceHolder.tvTitle.setVisibility(View.VISIBLE);
                    anounceHolder.tvTitle.setText(strTitle);
                }

                StringBuilder sb = new StringBuilder();
                // Inner parts are joined with no separator.
                for (NewsInnerText el : anounce.innerElem) {
                    sb.append(el.getData());
                }

                if (sb.length() > 0) {
                    anounceHolder.tvAnounce.setText(sb);
                    anounceHolder.tvAnounce.setVisibility(View.VISIBLE);
                } else {
                    anounceHolder.tvAnounce.setVisibility(View.GONE);
                }

                if (anounce.icon != null) {
                    // The icon's data string is stored on the view before the load request is
                    // made.
                    anounceHolder.ivImage.setTag(anounce.icon.getData());
                    anounceHolder.ivImage.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance(c).getImage(anounce.icon.getFolder(), anounce.icon.getData(), c, anounceHolder.ivImage);
                } else {
                    anounceHolder.ivImage.setVisibility(View.GONE);
                }

                if (anounce.pubDate != null && anounce.pubDate.length() > 0) {
                    Calendar cal = Calendar.getInstance();
                    // pubDate holds seconds, so it is scaled to milliseconds, e.g. "1700000000"
                    // becomes 1700000000000; text that is not a number throws
                    // NumberFormatException.
                    cal.setTimeInMillis(Long.parseLong(anounce.pubDate) * 1000);
                    anounceHolder.tvTime.setText(DateParser.parseDateToString(cal.getTime(), DateParser.DF_LONG));
                } else {
                    // Clears the date left over from a recycled row.
                    anounceHolder.tvTime.setText("");
                }
                if (indexItemWithVisibleLoadingIcon == position) {
                    anounceHolder.loading.setVisibility(View.VISIBLE);
                    anounceHolder.loading.startAnimation(anim);
                }
            }
        }

        return convView;
    }

    @Override
    public void showLoadingIcon(int index) {
        indexItemWithVisibleLoadingIcon = index;
        notifyDataSetChanged();
    }

    @Override
    public void hideLoadingIcon() {
        indexItemWithVisibleLoadingIcon = -1;
        notifyDataSetChanged();
    }

    @Override
    public synchronized AnounceElement getItem(int position) {
        // Any position outside the list, including the placeholder row, gives null.
        return (position >= 0 && position < adapterItems.size()) ? adapterItems.get(position) : null;
    }

    @Override
    public boolean needFull() {
        return false;
    }

    @Override
    public synchronized int getCount() {
        int count = 0;
        if (adapterItems != null) {
            count = adapterItems.size();
        }

        // Reserves the trailing placeholder row while more data may still come.
        if (!finishedLoading) {
            count++;
        }

        return count;
    }

    /**
     * Null entries are ignored, and no change is signalled.
     */
    public synchronized void addAnonces(AnounceElement anonce) {
        if (anonce != null) {
            adapterItems.add(anonce);
        }
    }

    /**
     * Empties only the image RAM cache and brings the placeholder row back; the stored items stay.
     */
    public synchronized void clear() {
        ImageLoader.getInstance(c).clearRamCache();
        finishedLoading = false;
    }

    public void setItems(List<AnounceElement> adapterItems) {
        // Swaps the list reference without notifying; later addAnonces calls add to this list.
        this.adapterItems = adapterItems;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<AnounceElement> getAdapterItems() {
        return adapterItems;
    }

    @Override
    public void finishLoading() {
        finishedLoading = true;
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The placeholder row has no item, so it never gets a spinner.
        if (getItem(position) != null)
            showLoadingIcon(position);
        super.onItemClick(adapterView, view, position, id);
    }
}
