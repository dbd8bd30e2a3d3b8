/*
 * Stand-in for the londatiga QuickAction library (not served by any registry): a popup list of
 * action items under an anchor view; a tap closes it and reports the item's position. Written
 * from this app's calls only.
 */
package net.londatiga.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QuickAction {

    public interface OnActionItemClickListener {
        void onItemClick(int pos);
    }

    private final Context context;
    private final List<ActionItem> items = new ArrayList<ActionItem>();
    private OnActionItemClickListener listener;

    public QuickAction(Context context) {
        this.context = context;
    }

    /** The popup of this stand-in has no animation. */
    public void setAnimStyle(int animStyle) {
    }

    public void addActionItem(ActionItem item) {
        items.add(item);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.rgb(0x30, 0x30, 0x30));
        final PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int i = 0; i < items.size(); i++) {
            final int pos = i;
            TextView row = new TextView(context);
            row.setText(items.get(i).title);
            row.setTextColor(Color.WHITE);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(16, 16, 32, 16);
            row.setCompoundDrawablesWithIntrinsicBounds(items.get(i).icon, null, null, null);
            row.setCompoundDrawablePadding(16);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    if (listener != null) {
                        listener.onItemClick(pos);
                    }
                }
            });
            list.addView(row);
        }
        // Unlike the QuickAction library, which works out whether the popup goes above or below
        // the anchor and draws an arrow pointing at it, this stub draws no arrow and leaves
        // placement to PopupWindow.showAsDropDown.
        popup.showAsDropDown(anchor);
    }
}
