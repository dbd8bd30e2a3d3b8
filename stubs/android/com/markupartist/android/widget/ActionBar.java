/*
 * Stand-in for the markupartist ActionBar widget library (not served by any registry): a title bar
 * view built in code with a home button or logo, a title and a row of action icons. Written from
 * this app's calls only.
 */
package com.markupartist.android.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.belnono.R;

public class ActionBar extends LinearLayout {

    private final ImageView logoView;
    private final ImageView homeView;
    private final TextView titleView;
    private final LinearLayout actionsView;
    private final int itemSize;

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.rgb(0x1f, 0x3a, 0x5f));
        itemSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        setMinimumHeight(itemSize);

        logoView = new ImageView(context);
        logoView.setVisibility(GONE);
        addView(logoView, new LayoutParams(LayoutParams.WRAP_CONTENT, itemSize));

        homeView = new ImageView(context);
        homeView.setVisibility(GONE);
        addView(homeView, new LayoutParams(itemSize, itemSize));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setPadding(itemSize / 4, 0, 0, 0);
        titleView.setSingleLine();
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        actionsView = new LinearLayout(context);
        addView(actionsView, new LayoutParams(LayoutParams.WRAP_CONTENT, itemSize));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int resid) {
        titleView.setText(resid);
    }

    /**
     * The markupartist library's setHomeLogo also hides the home button; in this stub the logo and
     * home button can both be visible.
     */
    public void setHomeLogo(int resId) {
        logoView.setImageResource(resId);
        logoView.setVisibility(VISIBLE);
    }

    /**
     * In this stub the home button stays hidden until setDisplayHomeAsUpEnabled(true). The
     * markupartist library's setHomeAction shows it itself, and its setDisplayHomeAsUpEnabled
     * toggles a separate back indicator instead.
     */
    public void setHomeAction(final Action action) {
        homeView.setImageResource(action.getDrawable());
        homeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
    }

    public void setDisplayHomeAsUpEnabled(boolean show) {
        homeView.setVisibility(show ? VISIBLE : GONE);
    }

    public void addAction(final Action action) {
        FrameLayout item = new FrameLayout(getContext());
        item.setTag(action);
        ImageView icon = new ImageView(getContext());
        icon.setId(R.id.actionbar_item);
        icon.setImageResource(action.getDrawable());
        item.addView(icon, new FrameLayout.LayoutParams(itemSize, itemSize));
        if (action instanceof CheckBoxAction) {
            ((CheckBoxAction) action).icon = icon;
        }
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        actionsView.addView(item);
    }

    /**
     * The view of an added action, or null
     */
    public View viewActionAt(Action action) {
        for (int i = 0; i < actionsView.getChildCount(); i++) {
            View child = actionsView.getChildAt(i);
            if (child.getTag() == action) {
                return child;
            }
        }
        return null;
    }

    public interface Action {
        int getDrawable();

        void performAction(View view);
    }

    public static class IntentAction extends ButtonAction {
        private final Context context;
        private final Intent intent;

        public IntentAction(Context context, Intent intent, int drawable) {
            super(drawable);
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void clicked() {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, R.string.actionbar_activity_not_found, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static abstract class ButtonAction implements Action {
        private final int drawable;

        public ButtonAction(int drawable) {
            this.drawable = drawable;
        }

        @Override
        public int getDrawable() {
            return drawable;
        }

        @Override
        public void performAction(View view) {
            clicked();
        }

        public abstract void clicked();
    }

    /**
     * A two-state action: a tap flips the state and its icon, then calls clicked()
     */
    public static abstract class CheckBoxAction implements Action {
        private final int offDrawable;
        private final int onDrawable;
        private boolean checked;
        private ImageView icon;

        public CheckBoxAction(int offDrawable, int onDrawable, boolean checked) {
            this.offDrawable = offDrawable;
            this.onDrawable = onDrawable;
            this.checked = checked;
        }

        @Override
        public int getDrawable() {
            return checked ? onDrawable : offDrawable;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
            if (icon != null) {
                icon.setImageResource(getDrawable());
            }
        }

        @Override
        public void performAction(View view) {
            setChecked(!checked);
            clicked();
        }

        public abstract void clicked();
    }
}
