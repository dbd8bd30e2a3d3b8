/*
 * A ListView that keeps itself as the item click listener registered with the base class and
 * relays clicks to a separately stored outer listener after checking the row id. Each constructor
 * calls setOnItemClickListener(this), which the override routes to the base class; any other
 * listener passed in later only replaces the stored field.
 */
package net.belnono.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Вивод списка анонсов
 */
public class AnoncesListView extends ListView implements AdapterView.OnItemClickListener {
    AdapterView.OnItemClickListener listener = null;

    /**
     * @param context
     */
    public AnoncesListView (final Context context) {
        super(context);
        this.setOnItemClickListener(this);
    }

    /**
     * @param context
     * @param attrs
     */
    public AnoncesListView (final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.setOnItemClickListener(this);
    }

    /**
     * @param context
     * @param attrs
     * @param defStyle
     */
    public AnoncesListView (final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick (final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // The outer listener gets the row id as both position and id, so a click is passed on only
        // when that id is a valid index: with 5 rows, ids 0 to 4 pass and 5 is dropped.
        if ((listener != null) && (id >= 0) && (id < this.getAdapter().getCount())) {
            listener.onItemClick(adapterView, view, (int) id, id);
        }
    }

    /**
     * Сам список регистрируется в ListView, внешний слушатель сохраняется отдельно
     */
    @Override
    public void setOnItemClickListener (final AdapterView.OnItemClickListener listener) {
        if (this.equals(listener)) {
            super.setOnItemClickListener(listener);
        } else {
            this.listener = listener;
        }
    }
}
