/*
 * Backs a list of text rows, each row the concatenated text of one AnounceElement's inner
 * elements, followed by a spinning placeholder row until finishLoading is called. Items arrive
 * through addAnonces or setItems; getCount and getView both treat position adapterItems.size() as
 * that placeholder while loading is unfinished. A click on a real row stores its position in
 * indexItemWithVisibleLoadingIcon so that row shows its own spinner until hideLoadingIcon resets
 * it.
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
import java.util.List;

import net.belnono.R;
import net.belnono.backend.image.ImageLoader;
import net.belnono.data.feed.AnounceElement;
import net.belnono.data.feed.NewsInnerText;

public class AnekdotAdapter extends AbstractAdapter {
    private final Context c;
    private final Animation anim;
    /**
     * Holder of the row being bound; it is a field rather than a local, so it is only meaningful
     * within one getView call.
     */
    AbstractAdapter.Holder anounceHolder = null;

    private List<AnounceElement> adapterItems = new ArrayList<AnounceElement>();

    private boolean finishedLoading = false;
    /**
     * -1 means no row shows its spinner.
     */
    private int indexItemWithVisibleLoadingIcon = -1;

    public AnekdotAdapter(Context context, AdapterView.OnItemClickListener listener) {
        super(listener);
        this.c = context;
        finishedLoading = false;
        anim = AnimationUtils.loadAnimation(c, R.anim.progress_rotate);

    }

    @Override
    public synchronized View getView(int position, View convView, ViewGroup parent) {

        View anCurrView = null;
        // A new row is inflated only when the list offers no view to reuse; otherwise the holder
        // is taken back from the reused view's tag.
        if (convView == null) {
            anounceHolder = new Holder();
            anCurrView = LayoutInflater.from(c).inflate(R.layout.list_row_anounces_anekdot, null);
            anounceHolder.loading = (ImageView) anCurrView.findViewById(R.id.loadingView);
            anounceHolder.tvAnounce = (TextView) anCurrView.findViewById(R.id.text);
            anounceHolder.background = anCurrView.findViewById(R.id.newsItem);
            anCurrView.setTag(anounceHolder);
        } else {
            anounceHolder = (Holder) convView.getTag();
            anCurrView = convView;
        }

        // Placeholder row: with 3 items and loading unfinished getCount returns 4, and position 3
        // hides the content and spins.
        if (!finishedLoading && position == adapterItems.size()) {
            anCurrView.findViewById(R.id.informationLayout).setVisibility(View.INVISIBLE);
            anCurrView.findViewById(R.id.loadingView).setVisibility(View.VISIBLE);
            anCurrView.findViewById(R.id.loadingView).startAnimation(anim);
        } else {
            // A reused view may have been the placeholder, so the content is made visible and the
            // animation cleared on every real row.
            anCurrView.findViewById(R.id.informationLayout).setVisibility(View.VISIBLE);
            anCurrView.findViewById(R.id.loadingView).clearAnimation();
            anounceHolder.loading.setVisibility(View.GONE);

            AnounceElement anounce = getItem(position);

            if (anounce != null) {
                StringBuilder sb = new StringBuilder();
                // Texts are joined with no separator; an empty result hides the text view but
                // keeps its space, since INVISIBLE is used.
                for (NewsInnerText el : anounce.innerElem) {
                    sb.append(el.getData());
                }

                if (sb.length() > 0) {
                    anounceHolder.tvAnounce.setText(sb);
                    anounceHolder.tvAnounce.setVisibility(View.VISIBLE);
                } else
                    anounceHolder.tvAnounce.setVisibility(View.INVISIBLE);

                // Only the clicked row shows a spinner; all others keep the GONE set above.
                if (indexItemWithVisibleLoadingIcon == position) {
                    anounceHolder.loading.setVisibility(View.VISIBLE);
                    anounceHolder.loading.startAnimation(anim);
                }
            }
        }
        return anCurrView;
    }

    @Override
    public void showLoadingIcon(int pos) {
        // notifyDataSetChanged redraws the rows so the spinner moves to the new position.
        indexItemWithVisibleLoadingIcon = pos;
        notifyDataSetChanged();
    }

    @Override
    public void hideLoadingIcon() {
        indexItemWithVisibleLoadingIcon = -1;
        notifyDataSetChanged();
    }

    @Override
    public synchronized AnounceElement getItem(int position) {
        // Any position outside the list, including the placeholder, yields null.
        return position >= 0 && position < adapterItems.size() ? adapterItems.get(position) : null;
    }

    @Override
    public synchronized int getCount() {
        // One extra slot for the placeholder until finishLoading is called.
        return finishedLoading ? adapterItems.size() : (adapterItems.size() + 1);
    }

    public synchronized void addAnonces(AnounceElement anonce) {
        if (anonce != null) {
            adapterItems.add(anonce);
        }
    }

    public synchronized void clear() {
        // Swaps in a fresh list, empties the ImageLoader RAM cache and reopens loading, but calls
        // no notifyDataSetChanged.
        adapterItems = new ArrayList<AnounceElement>();
        ImageLoader.getInstance(c).clearRamCache();
        finishedLoading = false;
    }

    @Override
    public void setItems(List<AnounceElement> adapterItems) {
        // Keeps the caller's list itself without copying and does not notify, so later addAnonces
        // calls add to that same list.
        this.adapterItems = adapterItems;
    }

    public List<AnounceElement> getAdapterItems() {
        return adapterItems;
    }

    @Override
    public void finishLoading() {
        finishedLoading = true;
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The spinner is set before the click is passed on, and only for rows with an item.
        if (getItem(position) != null)
            showLoadingIcon(position);
        super.onItemClick(parent, view, position, id);
    }

    @Override
    public boolean needFull() {
        return true;
    }
}
