/*
 * Image block of a news item. It keeps the image URL from the entry's value field and the folder
 * that ImageLoader should use to find or store it.
 */
package net.belnono.data.feed;

import android.content.Context;

import net.belnono.backend.ImageFolder;
import net.belnono.backend.image.ImageLoader;
import net.belnono.utill.Logger;

import org.json.JSONObject;

public class NewsInnerImage implements INewsInnerElement {

    private static final String TAG = NewsInnerImage.class.getSimpleName();
    private static final String VALUE = "value";
    private String url;
    private ImageFolder folder;

    private String newsID;

    public NewsInnerImage(final String newsID) {
        this.newsID = newsID;
    }

    @Override
    public void parseJSon(JSONObject jsonObject) {
        if (jsonObject == null) {
            Logger.logWarning(TAG, "jsonObject is null!");
            return;
        }
        // optString gives an empty string when value is missing, which NewsElement uses to drop
        // the block.
        setUrl(jsonObject.optString(VALUE));
    }

    public void setFolder(ImageFolder folder) {
        this.folder = folder;
    }

    public ImageFolder getFolder() {
        return folder;
    }

    public InnerType getType() {
        return InnerType.IMAGE;
    }

    public String getData() {
        return getUrl();
    }

    /**
     * Asks ImageLoader for the local path of this URL in the folder. When none is known, the URL
     * itself is returned, so callers still have a source.
     */
    public String getFilepath(Context context) {
        String filepath = ImageLoader.getInstance(context).getFilepath(folder, this.getUrl());
        if (filepath == null) {
            filepath = this.getUrl();
        }
        return filepath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String toString() {
        return this.url;
    }

    @Override
    public String getNewsID() {
        return newsID;
    }

}
