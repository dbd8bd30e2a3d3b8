/*
 * Base for list adapters of AnounceElement rows that also serve as their own list's click
 * listener. Subclasses supply the items, a trailing loading row and a per-row loading icon, while
 * onItemClick here passes clicks on to an optional outer listener.
 */
package net.belnono.ui.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.belnono.data.feed.AnounceElement;

public abstract class AbstractAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private AdapterView.OnItemClickListener listener;

    /**
     * Caches row views; each subclass fills only the fields its own row layout has.
     */
    class Holder {
        public TextView tvTitle;
        public ImageView ivImage;
        public TextView tvAnounce;
        public ImageView loading;
        public TextView tvTime;
        public View background;
    }

    public AbstractAdapter(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setListener(AdapterView.OnItemClickListener l) {
        this.listener = l;
    }

    abstract public void setItems(List<AnounceElement> adapterItems);

    abstract public void finishLoading();

    @Override
    public long getItemId(int position) {
        return position;
    }

    public abstract void hideLoadingIcon();

    public abstract void showLoadingIcon(int pos);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Forwards only when a listener is set and getItem returns an item, so clicks on rows with
        // no item, such as a loading row, are dropped.
        if (listener != null && getItem(position) != null)
            listener.onItemClick(parent, view, position, id);
    }

    public abstract boolean needFull();
}
