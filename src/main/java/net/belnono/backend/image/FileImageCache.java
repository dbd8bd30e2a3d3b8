/*
 * Stores downloaded images as files named by the MD5 of their url, inside per-ImageFolder
 * subfolders of the "img" cache, and decodes them back into Bitmaps. put copies an incoming stream
 * to the file after checkFreeSpace has confirmed the device has room and, once the subfolder
 * reaches its size limit, deleted its oldest files. get decodes the stored file at full size,
 * while resizeImage decodes with a sample size matched to the screen. Paths always go through the
 * overridden cacheFile, so one url maps to the same file in put, get and getFilepath.
 */
package net.belnono.backend.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StatFs;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

import net.belnono.R;
import net.belnono.backend.AbstractCache;
import net.belnono.backend.ImageFolder;
import net.belnono.utill.Logger;

public class FileImageCache extends AbstractCache
{
    private static final String TAG = FileImageCache.class.getSimpleName();
    private static final String IMG = "img";

    /**
     * Size assumed for an incoming image, 102400 bytes, when the stream reports nothing available.
     */
    private static final int MIN_SIZE_FILE = 100 * 1024;
    /**
     * Passed as the extension, so stored files end in .png.nomedia.
     */
    private static final String IMAGE_FORMAT = "png.nomedia";

    public FileImageCache(final Context c)
    {
        super(c, IMG);
    }

    /**
     * Replaces the raw name with its MD5 as 32 lowercase hex digits; BigInteger drops leading
     * zeros, so a digest starting with byte 0x0a first gives 31 digits and one 0 is prefixed. Any
     * url, with slashes or query strings, thus becomes a single flat file name.
     */
    @Override
    protected File cacheFile(ImageFolder folder, String name, String exp)
    {
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(name.getBytes());
            String md5 = new BigInteger(1, messageDigest).toString(16);
            while (md5.length() < 32)
                md5 = "0" + md5;

            return super.cacheFile(folder, md5, exp);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Synchronized so that two threads saving through this instance do not run the space check and
     * eviction together or write the same file at once.
     */
    @Override
    public synchronized void put(final Context c, ImageFolder folder, final String url, final InputStream is)
    {
        final long startTime = System.currentTimeMillis();
        Logger.logVerbose(TAG, "start save image");
        OutputStream os = null;
        final File f = cacheFile(folder, url, IMAGE_FORMAT);
        int size = 0;
        try
        {
            try
            {
                // available() only tells what can be read without blocking, so for a network
                // stream it may be 0 or far below the real size; it serves only as an estimate.
                size = is.available();
            }
            catch (final IOException e)
            {
                ;
            }

            if (size <= 0)
            {
                size = MIN_SIZE_FILE;
            }

            // The estimate is doubled here and doubled again in checkFreeSpace: with the 102400
            // default, 204800 is passed and more than 409600 free bytes are required.
            checkFreeSpace(c, folder, size * 2);
            final long startWebTime = System.currentTimeMillis();
            Logger.logVerbose(TAG, "start load from web");
            os = new FileOutputStream(f);

            Utils.CopyStream(is, os);
            os.close();
            Logger.logVerbose(TAG, "end load from web time " + (System.currentTimeMillis() - startWebTime));
        }
        catch (final FileNotFoundException e)
        {
            Logger.logError(TAG, String.format("can't write to file %s", f.getName()), e);
        }
        catch (NotEnoughtSpaceException e)
        {
            Logger.logError(TAG, e);
            // The user sees a short toast and the method returns normally; the exception comes
            // before the output file is opened, so nothing is written.
            Toast.makeText(c, "Не хватает свободного места на диске.", Toast.LENGTH_SHORT).show();
        }
        catch (final Exception e)
        {
            Logger.logError(TAG, e);
            // a partly written file is not kept under the cache name
            f.delete();
        }
        finally
        {
            Logger.logVerbose(TAG, "end save image " + (System.currentTimeMillis() - startTime));
            System.gc();

            if (os != null)
            {
                try
                {
                    os.close();
                }
                catch (final IOException e)
                {
                    Logger.logError(TAG, e);
                }
            }
        }
    }

    /**
     * Gives the path put would store the url under, whether or not that file exists yet.
     */
    public String getFilepath(final ImageFolder folder, final String url)
    {
        final File f = cacheFile(folder, url, IMAGE_FORMAT);
        return f != null ? f.getAbsolutePath() : null;
    }


    /**
     * Decodes twice: first with inJustDecodeBounds to read only the image size, then with
     * inSampleSize set to the larger of the width and height ratios against the screen size from
     * Utils.
     */
    private Bitmap resizeImage(final Context c, final File f) throws FileNotFoundException
    {
        final long startTime = System.currentTimeMillis();
        Logger.logVerbose(TAG, "start resize");
        try
        {
            int scale;

            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(new FileInputStream(f), null, o);
            System.gc();
            System.gc();

            final int width_tmp = o.outWidth;
            final int height_tmp = o.outHeight;
            final int wScale;
            if (width_tmp > Utils.getWidth(c))
            {
                wScale = width_tmp / Utils.getWidth(c);
            }
            else
                wScale = 1;

            final int hScale;
            if (height_tmp > Utils.getHeight(c))
            {
                hScale = height_tmp / Utils.getHeight(c);
            }
            else
                hScale = 1;

            // Integer division sets the scale; e.g. a 2000x1500 image on a 480x800 screen gives
            // wScale 4 and hScale 1, so scale 4 and each side is decoded at about a quarter.
            scale = wScale > hScale ? wScale : hScale;

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            final long startDecodeTime = System.currentTimeMillis();
            Logger.logVerbose(TAG, "start decode image");
            final Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
            Logger.logVerbose(TAG, "end decode image time: " + (System.currentTimeMillis() - startDecodeTime));
            return bitmap;
        }
        catch (final FileNotFoundException e)
        {
            // For a missing file this open fails again, so the FileNotFoundException reaches the
            // caller.
            return BitmapFactory.decodeStream(new FileInputStream(f), null, null);
        }
        finally
        {
            Logger.logVerbose(TAG, "end resize " + (System.currentTimeMillis() - startTime));
        }
    }


    /**
     * Throws when free bytes on the folder's file system are not more than twice sizeNewFile. When
     * the subfolder's total plus sizeNewFile reaches the limit from getMAX_SIZE, files are deleted
     * oldest first until the freed length reaches 30% of the limit, or sizeNewFile if larger; e.g.
     * a limit of 1000000 frees at least 300000 bytes. A missing subfolder is only created, with no
     * check.
     */
    private void checkFreeSpace(final Context c, ImageFolder imageFolder, final long sizeNewFile) throws NotEnoughtSpaceException
    {
        File folder = new File(directory, imageFolder.FOLDER_NAME);

        if (!folder.exists())
        {
            folder.mkdirs();
            return;
        }

        final StatFs stat = new StatFs(folder.getAbsolutePath());
        // Cast to long before multiplying so that block size times free block count cannot
        // overflow int.
        final long bytesAvailable = (long) stat.getBlockSize() * stat.getFreeBlocks();
        if (bytesAvailable - 2 * sizeNewFile <= 0)
        {
            throw new NotEnoughtSpaceException(c.getString(R.string.err_not_enought_space, bytesAvailable, 2 * sizeNewFile));
        }

        final File[] listFiles = folder.listFiles();
        long size = getFolderSize(listFiles);

        Logger.logInfo(TAG, String.format("size new file %d folder size %d", sizeNewFile, size));

        if (imageFolder.getMAX_SIZE(c) - sizeNewFile <= size)
        {
            // удаляем самые старые файлы, пока не освободится нужный объём
            Arrays.sort(listFiles, new FolderSorter());
            long toFree = (long) (imageFolder.getMAX_SIZE(c) * 0.3);
            if (toFree < sizeNewFile)
                toFree = sizeNewFile;
            for (File f : listFiles)
            {
                // Length is read before the delete, since a deleted file reports length 0.
                toFree -= f.length();
                f.delete();
                if (toFree <= 0)
                {
                    break;
                }
            }
        }

    }

    /**
     * Decodes the file at full size, without the screen-based scaling of resizeImage; gives null
     * when the file is missing, cannot be read or does not decode.
     */
    @Override
    public Bitmap get(final Context c, final ImageFolder folder, final String url)
    {
        Bitmap bitmap = null;
        final File f = cacheFile(folder, url, IMAGE_FORMAT);
        if (f.exists())
        {
            try
            {
                final FileInputStream in = new FileInputStream(f);
                try
                {
                    bitmap = BitmapFactory.decodeStream(in, null, null);
                }
                finally
                {
                    in.close();
                }
            }
            catch (final Exception e)
            {
                Logger.logError(TAG, String.format("can't read file %s", f.getName()), e);
            }
        }
        return bitmap;
    }

    /**
     * Adds up file lengths, descending into subfolders; the array passed in must not be null.
     */
    private long getFolderSize(File[] fileList)
    {
        long result = 0;
        for (int i = 0; i < fileList.length; i++)
        {
            if (fileList[i].isDirectory())
            {
                result += getFolderSize(fileList[i].listFiles());
            }
            else
            {
                result += fileList[i].length();
            }
        }
        return result;
    }

    /**
     * Orders by last-modified time ascending, so after sorting the oldest file comes first and is
     * deleted first.
     */
    class FolderSorter implements Comparator<File>
    {

        @Override
        public int compare(File lhs, File rhs)
        {
            return lhs.lastModified() == rhs.lastModified() ? 0 : lhs.lastModified() > rhs.lastModified() ? 1 : -1;
        }
    }

    /**
     * Thrown by checkFreeSpace with a message holding the free and the required byte counts.
     */
    public static class NotEnoughtSpaceException extends Exception
    {
        public NotEnoughtSpaceException(String txt)
        {
            super(txt);
        }
    }
}
