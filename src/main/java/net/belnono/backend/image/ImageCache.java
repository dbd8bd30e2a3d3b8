/*
 * Keeps the last five Bitmaps in memory in a fixed ring of slots keyed by the MD5 of their url.
 * put writes to the next slot, overwriting whatever was stored five puts earlier, and get scans
 * all slots for a matching hash.
 */
package net.belnono.backend.image;

import android.graphics.Bitmap;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.belnono.utill.Logger;

public class ImageCache
{
    private static final int MAX_SIZE = 5;

    /**
     * Holds the url's hash rather than the url, so every lookup must hash the url the same way.
     */
    class Image
    {
        final String name;
        final Bitmap b;

        public Image(String name, Bitmap b)
        {
            this.name = name;
            this.b = b;
        }
    }

    private Image cache[] = new Image[MAX_SIZE];

    /**
     * Index of the last written slot; starting at -1 makes the first put land in slot 0, and the
     * sixth put wraps back to slot 0.
     */
    private int currPos = -1;

    public void put(final String url, final Bitmap b)
    {
        Logger.logVerbose(ImageCache.class.getSimpleName(), "start put img tp ram");
        final long timeStart = System.currentTimeMillis();
        currPos++;
        if (currPos >= MAX_SIZE)
            currPos = 0;
        final Image i = new Image(md5(url), b);
        synchronized (cache)
        {
            cache[currPos] = i;
        }
        Logger.logVerbose(ImageCache.class.getSimpleName(), "end put img tp ram " + (System.currentTimeMillis() - timeStart));
    }

    /**
     * Linear scan of the five slots, returning the first whose hash matches; a null url logs a
     * warning and gives null.
     */
    public Bitmap get(final String url)
    {
        Bitmap bitmap = null;
        if (url != null)
        {
            synchronized (cache)
            {
                for (Image i : cache)
                {
                    if (i != null && md5(url).equals(i.name))
                    {
                        return i.b;
                    }
                }
            }
        }
        else
        {
            Logger.logWarning(ImageCache.class.getSimpleName(), "url is null");
        }
        return bitmap;
    }

    /**
     * True only when a non-null Bitmap is stored for url.
     */
    public boolean containsKey(final String url)
    {
        return get(url) != null;
    }

    public void clear()
    {
        synchronized (cache)
        {
            currPos = 0;
            for (int i = 0; i < MAX_SIZE; i++)
            {
                cache[i] = null;
            }
        }
    }

    /**
     * Same 32-digit zero-padded hex MD5 as FileImageCache.cacheFile, so one url yields the same
     * key in memory and on disk.
     */
    private String md5(final String input)
    {
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(input.getBytes());
            String md5 = new BigInteger(1, messageDigest).toString(16);
            while (md5.length() < 32)
                md5 = "0" + md5;
            return md5;
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new RuntimeException(e);
        }
    }

}
