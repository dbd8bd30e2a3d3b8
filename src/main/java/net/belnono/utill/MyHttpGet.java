/*
 * An HttpGet that stamps each request with an X-Unic-Id value from Constants and an X-Soft-Version
 * string built from the platform SDK level and the app version.
 */
package net.belnono.utill;

import android.content.Context;
import android.os.Build;

import java.net.URI;
import java.net.URISyntaxException;

import net.belnono.data.Constants;

import org.apache.http.client.methods.HttpGet;

public class MyHttpGet extends HttpGet {

    /**
     * Constructor
     *
     * @param c
     * @param url
     */
    public MyHttpGet(Context c, String url) {
        this(c, url, false);
    }

    /**
     * Def constructor
     *
     * @param context
     * @param url
     * @param widget
     */
    public MyHttpGet(Context context, String url, boolean widget) {
        super();
        String prefix = "belnono";
        // The widget flag changes only the middle of the version header: with SDK 19 the plain
        // form is Android-19-belnono- followed by the version string, the widget form
        // Android-19-belnonoWidget- followed by it.
        if (!widget) {
            this.addHeader("X-Unic-Id", Constants.getUnicID(context));
            this.addHeader("X-Soft-Version", "Android-" + Build.VERSION.SDK_INT + "-" + prefix + "-" + Constants.getStrVersion(context));
            try {
                this.setURI(new URI(url));
            } catch (URISyntaxException e) {
                // A malformed URL surfaces as an unchecked IllegalArgumentException wrapping the
                // URISyntaxException.
                throw new IllegalArgumentException(e);
            }
        } else {
            this.addHeader("X-Unic-Id", Constants.getUnicID(context));
            this.addHeader("X-Soft-Version", "Android-" + Build.VERSION.SDK_INT + "-" + prefix + "Widget-" + Constants.getStrVersion(context));
            try {
                this.setURI(new URI(url));
            } catch (URISyntaxException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}
