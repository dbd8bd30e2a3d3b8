/*
 * Plain stand-in for the Twitter sign-in and post screen (not rebuilt): it shows the link the
 * share menu stored and a post button that logs the link as sent and closes.
 */
package com.twitter.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.belnono.R;
import net.belnono.utill.Settings;

public class TwitterSender extends Activity {
    private static final String TAG = TwitterSender.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String url = Settings.getNewsUrl(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView link = new TextView(this);
        link.setText(url);
        layout.addView(link);
        Button post = new Button(this);
        post.setText(R.string.btn_post);
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "sent " + url);
                finish();
            }
        });
        layout.addView(post);
        setContentView(layout);
    }
}
