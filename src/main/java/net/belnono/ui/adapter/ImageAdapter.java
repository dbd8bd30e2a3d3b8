/*
 * Supplies gallery cells, one ImageView per NewsInnerImage, each filled by ImageLoader from the
 * image's folder and data. A background resource is read once in the constructor from the Gallery1
 * styled attributes and set on each newly inflated cell.
 */
package net.belnono.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import net.belnono.R;
import net.belnono.backend.image.ImageLoader;
import net.belnono.data.feed.NewsInnerImage;

public class ImageAdapter extends BaseAdapter {

    private Holder holder;
    private final NewsInnerImage[] images;
    private final Context c;
    private int bgItem;

    public ImageAdapter(Context c, NewsInnerImage[] images) {
        this.images = images;
        this.c = c;
        // Reads the first attribute of Gallery1, falling back to 1 when it is not set; recycle
        // releases the TypedArray once the id is copied out.
        TypedArray attributes = c.obtainStyledAttributes(R.styleable.Gallery1);
        this.bgItem =  attributes.getResourceId(0, 1);
        attributes.recycle();
    }

    @Override
    public int getCount() {
        // A null array gives an empty gallery instead of an exception.
        return images != null ? images.length : 0;
    }

    @Override
    public NewsInnerImage getItem(int position) {
        // The position is not range-checked here; callers pass positions below getCount.
        return images != null ? images[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        NewsInnerImage img = getItem(position);
        if (img != null) {
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(c).inflate(R.layout.list_row_gallery, null);
                convertView.setBackgroundResource(bgItem);
            }
            // The row layout's root is used directly as the ImageView, and it is tagged with the
            // image key before ImageLoader is asked to fill it.
            holder.iv = (ImageView) convertView;
            holder.iv.setTag(img.getData());
            ImageLoader.getInstance(c).getImage(img.getFolder(), img.getData(), c, holder.iv);
            view = convertView;
        }
        return view;
    }

    class Holder {
        public ImageView iv;
    }
}
