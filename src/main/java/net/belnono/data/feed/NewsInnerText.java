/*
 * Text block of a news item. It holds the trimmed value string of one JSON entry and can show it
 * in a plain TextView.
 */
package net.belnono.data.feed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.belnono.utill.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsInnerText implements INewsInnerElement {

    private final static String TAG = NewsInnerText.class.getSimpleName();
    private String newsID;
    private String text;

    public NewsInnerText(String newsID) {
        this.newsID = newsID;
    }

    /**
     * Builds a new TextView on every call, showing the current text.
     */
    public View getView(Context context) {
        TextView tv = new TextView(context);
        tv.setText(this.getText());
        return tv;
    }

    /**
     * A null object or a missing value is logged and leaves text unchanged. A new block therefore
     * keeps null text, which NewsElement then drops.
     */
    public void parseJSon(JSONObject jsonObject) {
        if (jsonObject == null) {
            Logger.logWarning(TAG, "jsonObject is null");
            return;
        }
        try {
            this.setText(jsonObject.getString("value").trim());
        } catch (JSONException e) {
            Logger.logError(TAG, String.format("Can't convert json %s", jsonObject), e);
        }
    }

    public InnerType getType() {
        return InnerType.TEXT;
    }

    public String getData() {
        return getText();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String toString() {
        return this.text;
    }

    @Override
    public String getNewsID() {
        return newsID;
    }
}
