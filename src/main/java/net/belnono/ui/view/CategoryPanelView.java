/*
 * A tab bar of radio buttons, one per feed structure read from FeedDataStructureReader, that
 * reports a tapped tab to a listener set through setOnItemListener. The constructor inflates the
 * panel layout into this view, loads the feed array from the shared reader and then builds the
 * buttons, so the feeds are fixed at construction time. The context must be an Activity, since
 * init casts it to get the layout inflater and the reader.
 */
package net.belnono.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import net.belnono.R;
import net.belnono.utill.FeedDataStructureReader;

/**
 * кастомный вью меню категорий
 */
public class CategoryPanelView extends RelativeLayout {
    private static final String TAG = CategoryPanelView.class.getSimpleName();

    /**
     * структуры всех лент
     */
    private FeedDataStructureReader.FeedBlock feedStructuries[];
    /**
     * клик для выбора нужной ленты
     */
    private AdapterView.OnItemClickListener itemListener;

    /**
     * @param context
     */
    public CategoryPanelView (Context context) {
        this(context, null);
    }

    /**
     * @param context
     * @param attrs
     */
    public CategoryPanelView (final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Инициализация вью
     *
     * @param attrs
     */
    private void init (final AttributeSet attrs) {
        // создаем вид
        final LayoutInflater li = ((Activity) getContext()).getLayoutInflater();
        // Attaching to this view is what puts R.id.radiobutton_category inside it, so initTabs can
        // find the group afterwards.
        li.inflate(R.layout.view_category_panel, this, true);
        // считываем структуру лент
        feedStructuries = FeedDataStructureReader.getInstance((ContextWrapper) getContext()).getFeedStructuries();
        // заполняем табы
        initTabs();
    }

    /**
     * Инициализация табов
     */
    private void initTabs () {
        RadioButton rb;
        RadioGroup tabsGroup = (RadioGroup) findViewById(R.id.radiobutton_category);
        // 40 dp converted to pixels for the current screen, e.g. 80 px at a density of 2.0.
        final int sizeButton = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int j = 0; j < feedStructuries.length; j++) {
            rb = (RadioButton) inflater.inflate(R.layout.view_category_button, null);
            rb.setHeight(sizeButton);
            if (j == 0) {
                rb.setChecked(true);
            } else {
                rb.setChecked(false);
            }
            final int id = j;
            // The button's view id equals its feed index, so the listener gets the same index as
            // both position and id, and only the first feed starts checked.
            rb.setId(id);
            rb.setText(feedStructuries[id].title);
            rb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick (final View v) {
                    if (itemListener != null) {
                        // No AdapterView exists here, so null is passed; a listener set after
                        // construction still takes effect because the field is read at click time.
                        itemListener.onItemClick(null, v, id, v.getId());
                    }
                }
            });
            tabsGroup.addView(rb);
        }
    }

    /**
     * Регистраци слушателя клика на табах
     */
    public void setOnItemListener (AdapterView.OnItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

}
