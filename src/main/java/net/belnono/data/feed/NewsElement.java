/*
 * Builds a full news item from a JSON string: title, publication date, link, author and an ordered
 * list of text and image blocks taken from the full-text array. A copy constructor rebuilds the
 * same item with its images tied to another folder. Parse errors are logged rather than thrown, so
 * a bad string yields a partly filled element. The private init walks the image blocks and asks
 * ImageLoader for each bitmap.
 */
package net.belnono.data.feed;

import android.content.Context;
import android.graphics.Bitmap;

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

public class NewsElement implements Serializable {

    private static final String TAG = NewsElement.class.getSimpleName();
    private static final String EMPTY_CHAR = "";

    //---------------------------------- JSON parsing constants -------------------------------//
    private static final String TEXT = "text";
    private static final String IMG = "img";
    private static final String FULL_TEXT = "full-text";
    private static final String COUNTER = "counter";
    private static final String TITLE = "title";
    private static final String PUB_DATE = "pubDate";
    private static final String LINK = "url";
    private static final String AUTHOR = "author";
    private static final String TYPE = "type";


    private String id;
    private String type;
    private String title;
    private String author;
    private String pubDate;
    private String link;
    private List<INewsInnerElement> innerElements = new ArrayList<INewsInnerElement>();

    /**
     * On null or empty json only id and type are set, so all other fields stay null and the block
     * list stays empty. If parsing fails midway, the fields set before the failure remain.
     */
    public NewsElement(Context context, String type, final String newsID, String json, ImageFolder folder) {
        this.id = newsID;
        this.type = type;
        if (json == null || json.length() == 0) {
            Logger.logInfo(TAG, "json is null");
            return;
        }

        try {
            JSONObject jsObject = new JSONObject(json);
            // A missing title becomes an empty string rather than null.
            title = jsObject.has(TITLE) ? jsObject.getString(TITLE) : EMPTY_CHAR;


            // Without full-text the item has no blocks. Entries with an unknown or missing type
            // are skipped, and block order follows the array.
            if (jsObject.has(FULL_TEXT)) {
                JSONArray arrayInnerJson = jsObject.getJSONArray(FULL_TEXT);
                int length = arrayInnerJson.length();
                for (int i = 0; i < length; i++) {
                    JSONObject innerJson = arrayInnerJson.getJSONObject(i);
                    if (TEXT.equalsIgnoreCase(innerJson.optString(TYPE))) {
                        NewsInnerText txtEl = new NewsInnerText(newsID);
                        txtEl.parseJSon(innerJson);
                        // Text that is missing or empty after trimming is not kept.
                        if (txtEl.getData() != null && txtEl.getData().length() > 0) {
                            innerElements.add(txtEl);
                        }
                    } else if (IMG.equalsIgnoreCase(innerJson.optString(TYPE))) {
                        NewsInnerImage imgEl = new NewsInnerImage(newsID);
                        imgEl.parseJSon(innerJson);
                        imgEl.setFolder(folder);
                        // The value comes from optString, so a missing value yields an empty URL
                        // and the image is dropped.
                        if (imgEl.getData().length() > 0) {
                            innerElements.add(imgEl);
                        }
                    }
                }
            }
            // These use optString, so a missing key gives an empty string instead of an exception.
            pubDate = jsObject.optString(PUB_DATE);
            link = jsObject.optString(LINK);
            author = jsObject.optString(AUTHOR);
        } catch (JSONException ex) {
            Logger.logError(TAG, String.format("can't format to JsonObject text %s", json), ex);
        }

    }

    /**
     * Each block is recreated rather than shared, and images get the given folder. Id, title,
     * date, link and author are copied as they are.
     */
    public NewsElement(NewsElement newsElement, ImageFolder folder) {
        this.id = newsElement.id;
        this.type = newsElement.type;
        this.title = newsElement.title;

        for (INewsInnerElement innerEl : newsElement.innerElements) {
            if (INewsInnerElement.InnerType.TEXT.equals(innerEl.getType())) {
                NewsInnerText textEl = new NewsInnerText(this.id);
                textEl.setText(innerEl.getData());
                if (textEl.getData().length() > 0) {
                    innerElements.add(textEl);
                }
            } else if (INewsInnerElement.InnerType.IMAGE.equals(innerEl.getType())) {
                NewsInnerImage imgEl = new NewsInnerImage(this.id);
                imgEl.setFolder(folder);
                imgEl.setUrl(innerEl.getData());
                if (imgEl.getData().length() > 0) {
                    this.innerElements.add(imgEl);
                }
            }
        }

        pubDate = newsElement.pubDate;
        link = newsElement.link;
        author = newsElement.author;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getAuthor() {
        return author;
    }

    /**
     * pubDate holds seconds since the epoch, so "1500000000" becomes 1500000000000 ms. A missing
     * or non-numeric value makes Long.parseLong throw NumberFormatException.
     */
    public Date getPubDate() {
        return new Date(Long.parseLong(pubDate) * 1000L);
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Returns the live list, so changes made by callers alter this element.
     */
    public List<INewsInnerElement> getInnerElements() {
        return innerElements;
    }

    /**
     * Requests each image block's bitmap through ImageLoader in list order, passing the callback
     * along. Text blocks are ignored.
     */
    private void init(Context context, IFileSizeCallback cb) {
        for (INewsInnerElement inner : innerElements) {
            if (inner.getType() == INewsInnerElement.InnerType.IMAGE) {
                Logger.logVerbose(TAG, "start load img " + new Date());
                NewsInnerImage img = (NewsInnerImage) inner;
                Bitmap map = ImageLoader.getInstance(context).getBitmap(img.getFolder(), img.getData(), cb);
                // A garbage collection is requested after each bitmap that is actually returned.
                if (map != null) {
                    System.gc();
                }
                Logger.logVerbose(TAG, "end load img " + new Date());
            }
        }
    }
}
