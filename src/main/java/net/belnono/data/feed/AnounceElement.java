/*
 * Parses an announcement JSON string into a title, a publication date, a list of text blocks and
 * at most one icon image, or copies an existing announcement onto a different image folder.
 * Announcements are compared and hashed by id alone. The private init hands the icon's folder and
 * URL to the shared ImageLoader so the bitmap can be fetched with a file size callback.
 */
package net.belnono.data.feed;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.belnono.backend.IFileSizeCallback;
import net.belnono.backend.ImageFolder;
import net.belnono.backend.image.ImageLoader;
import net.belnono.utill.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnounceElement implements Serializable {

    private static final String TAG = AnounceElement.class.getSimpleName();
    //---------------------------------- JSON parsing constants -------------------------------//
    private static final String ANOUNCE = "anounce";
    private static final String FULL_TEXT = "full-text";
    private static final String IMG = "img";
    private static final String TEXT = "text";
    private static final String TITLE = "title";
    private static final String TYPE = "type";
    private static final String VALUE = "value";
    //-----------------------------------------------------------------------------------------//
    public NewsInnerImage icon = null;
    /**
     * Holds only text blocks. Images from the JSON never go here; at most the first one becomes
     * the icon.
     */
    public List<NewsInnerText> innerElem = new ArrayList<NewsInnerText>();
    public String img;
    public String id;
    public String pubDate;
    public String title;
    private long imageFilesize = 0;

    /**
     * On null or empty content only id is set, so title, pubDate and icon stay null. Otherwise
     * title, pubDate and each entry's type are required, and a missing one throws JSONException
     * out of the constructor. Text entries are kept even when empty.
     */
    public AnounceElement(Context context, String newsID, String content, ImageFolder imgFolder) throws JSONException {
        this.id = newsID;
        if (content == null || content.length() == 0) {
            Logger.logInfo(TAG, "json is null");
            return;
        }

        JSONObject jsObject = new JSONObject(content);
        title = jsObject.getString(TITLE);
        JSONArray innerArrayJs;
        // Entries come from the anounce array when it is present, else from full-text, which must
        // then exist.
        if (jsObject.has(ANOUNCE)) {
            innerArrayJs = jsObject.getJSONArray(ANOUNCE);
        } else {
            innerArrayJs = jsObject.getJSONArray(FULL_TEXT);
        }
        int length = innerArrayJs.length();

        for (int i = 0; i < length; i++) {
            JSONObject innerObjectJS = innerArrayJs.getJSONObject(i);
            if (TEXT.equalsIgnoreCase(innerObjectJS.getString(TYPE))) {
                NewsInnerText inner = new NewsInnerText(newsID);
                inner.parseJSon(innerObjectJS);
                innerElem.add(inner);
            } else if (IMG.equalsIgnoreCase(innerObjectJS.getString(TYPE)) && icon == null && imgFolder != null) {
                icon = new NewsInnerImage(this.id);
                icon.parseJSon(innerObjectJS);
                icon.setFolder(imgFolder);
            }
        }
        pubDate = jsObject.getString("pubDate");
    }

    /**
     * Copies id, title, date and text blocks into fresh objects, and rebuilds the icon with the
     * same URL but the given folder.
     */
    public AnounceElement(AnounceElement anounce, ImageFolder imgFolder) {
        this.id = anounce.id;
        title = anounce.title;
        pubDate = anounce.pubDate;
        if (anounce.icon != null) {
            icon = new NewsInnerImage(this.id);
            icon.setUrl(anounce.icon.getData());
            icon.setFolder(imgFolder);
        }
        for (INewsInnerElement innerEl : anounce.innerElem) {
            switch (innerEl.getType()) {
                // innerElem never holds images, so nothing is copied here.
                case IMAGE:
                    break;
                case TEXT:
                    NewsInnerText inner = new NewsInnerText(this.id);
                    inner.setText(innerEl.getData());
                    innerElem.add(inner);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        AnounceElement elem = (AnounceElement) o;
        return id.equals(elem.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    private void init(Context context, IFileSizeCallback callback) {
        if (this.icon != null) {
            Logger.logVerbose(TAG, "start load img " + new Date());
            ImageLoader.getInstance(context).getBitmap(this.icon.getFolder(), this.icon.getData(), callback);
            Logger.logVerbose(TAG, "end load img " + new Date());
        }
    }
}
