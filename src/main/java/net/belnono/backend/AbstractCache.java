/*
 * Base for file caches kept in one folder on external storage: the constructor resolves and
 * creates that folder, and subclasses build paths with cacheFile and store objects through the
 * protected get and put. Those two methods serialize Java objects and treat a file as stale once
 * its last-modified time is older than a caller-given ttl. Read and write failures are logged and
 * give a miss rather than being thrown. The other methods delete a subfolder's content, the whole
 * folder's content, or top-level entries chosen by name prefix and age.
 */
package net.belnono.backend;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Date;

import net.belnono.R;
import net.belnono.backend.news.AbstractNewsLoader;
import net.belnono.utill.Logger;

public abstract class AbstractCache
{

    private static final String TAG = AbstractCache.class.getSimpleName();
    /**
     * Resolved once in the constructor as cache root plus folder, e.g. with folder "img" it is
     * <external root>/<cachepath string>/img; every path from cacheFile and every delete is
     * relative to it.
     */
    public final File directory;

    public AbstractCache(final Context c, final String folder)
    {
        directory = new File(getCacheDirectory(c), folder);
        // mkdirs creates the whole chain of missing parent folders; an existing folder is left as
        // it is.
        if (!directory.exists())
        {
            directory.mkdirs();
        }
    }

    /**
     * Returns the deserialized object only when the file exists and its age in milliseconds is
     * below ttl, otherwise null; e.g. a file written 90000 ms ago with ttl 60000 logs EXPIRED and
     * returns null. Any exception while reading, such as a class mismatch, is logged and also
     * gives null, so callers see a broken file the same way as a miss.
     */
    protected Serializable get(final File file, final long ttl)
    {
        Serializable result = null;
        try
        {
            if (file.exists())
            {
                final long age = new Date().getTime() - file.lastModified();
                if (age < ttl)
                {
                    result = readFromCache(file);
                    Logger.logDebug(TAG, String.format("File cache HIT on file %s", file.getName()));
                }
                else
                {
                    Logger.logDebug(TAG, String.format("File cache EXPIRED on file %s (%d > %d)", file.getName(), age, ttl));
                }
            }
            else
            {
                Logger.logDebug(TAG, String.format("File cache MISS on file %s", file.getName()));
            }
        } catch (final Exception aEx)
        {

            Logger.logWarning(TAG, String.format("File cache CANNOT BE READ for %s", file), aEx);
        }

        return result;
    }

    /**
     * Serializes data over the whole file, replacing older content, which also resets the
     * last-modified time that get measures age against.
     */
    protected void put(final File file, final Serializable data)
    {

        try {
            writeToCache(file, data);

            Logger.logDebug(TAG, String.format("File cache PUT to: %s", file.getName()));
        } catch (final Exception aEx)
        {
            Logger.logWarning(TAG, String.format("File cache CANNOT BE WRITTEN to: %s", file.getName()), aEx);
        }
    }

    private void writeToCache(final File cacheFile, final Serializable data) throws IOException
    {
        ObjectOutputStream oos = null;

        try
        {
            oos = new ObjectOutputStream(new FileOutputStream(cacheFile));
            oos.writeObject(data);
            oos.flush();
        } catch (final Exception aEx)
        {
            Logger.logError(TAG, aEx);
        } finally
        {
            if (oos != null)
            {
                oos.close();
            }
        }
    }


    /**
     * Closing the ObjectInputStream also closes the FileInputStream under it; the else branch
     * closes the file stream directly when the ObjectInputStream constructor threw, e.g. on a file
     * with a bad stream header.
     */
    private Serializable readFromCache(final File cacheFile) throws Exception
    {
        if (!cacheFile.exists())
        {
            return null;
        }

        ObjectInputStream ois = null;
        final FileInputStream fis = new FileInputStream(cacheFile);

        try
        {
            ois = new ObjectInputStream(fis);
            return (Serializable) ois.readObject();
        }
        finally
        {
            if (ois != null)
            {
                ois.close();
            }
            else
            {
                fis.close();
            }
        }
    }

    /**
     * Subclasses supply the lookup and store keyed by url within an ImageFolder; the type of the
     * returned object is left to them.
     */
    public abstract Object get(Context c, ImageFolder folder, String url);

    public abstract void put(Context c, ImageFolder folder, String url, InputStream is);



    /**
     * Picks the external storage root when its state is mounted, otherwise falls back to the app's
     * external files dir found by reflection. It then appends the folder name read from the
     * cachepath resource and creates it if missing.
     */
    private File getCacheDirectory(final Context c)
    {
        // первым кандидатом на папку для кача
        // является внешнее хранилище
        File externalCacheDir = null;

        final String stateExtStorage = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(stateExtStorage))
        {
            try
            {
                externalCacheDir = Environment.getExternalStorageDirectory();
            } catch (final Exception e)
            {
                Logger.logError(AbstractNewsLoader.class.getSimpleName(), "cat't get Environment.getExternalStorageDirectory()", e);
            }
        }

        // если хранилище недоступно, то
        // получаем приватную папку разработчика на внешнем носитие
        if (externalCacheDir == null)
        {
            try
            {
                final Method methodGetExternalFilesDir = c.getClass().getMethod("getExternalFilesDir", String.class);
                // new Object[1] is a one-element array holding null, so getExternalFilesDir
                // receives null as its String argument.
                externalCacheDir = (File) methodGetExternalFilesDir.invoke(c, new Object[1]);
            } catch (final Exception e)
            {
                Logger.logError(AbstractNewsLoader.class.getSimpleName(), "cat't get getExternalFilesDir", e);
            }
        }

        // создаем папку для кача
        // если она уже есть, то mkdirs() не производит никаких действий
        final File cacheFile = new File(externalCacheDir, c.getString(R.string.cachepath));
        if (cacheFile != null && !cacheFile.exists())
        {
            if (!cacheFile.mkdirs())
            {
                Logger.logWarning(getClass().getSimpleName(), String.format("mkdirs failed on  %s", cacheFile));
            }
        }

        return cacheFile;
    }


    /**
     * Builds directory/FOLDER_NAME/name.exp; e.g. name "abc" and exp "png" give
     * <directory>/<FOLDER_NAME>/abc.png.
     */
    protected File cacheFile(final ImageFolder folder, final String name, final String exp)
    {
        return new File(directory, String.format("%s/%s.%s", folder.FOLDER_NAME, name, exp));
    }


    /**
     * Empties the subfolder but keeps the subfolder itself; when it does not exist, listFiles
     * gives null and nothing is deleted.
     */
    public void removeAllFilesInFolder(ImageFolder folder)
    {
        File f = new File(directory, folder.FOLDER_NAME);
        removeFiles(f.listFiles());
    }


    /**
     * Folders are emptied recursively before their own delete, since a non-empty folder cannot be
     * deleted; a null array, as listFiles returns for a missing folder, is ignored.
     */
    public void removeFiles(final File[] files)
    {
        if (files != null)
            for (File f : files)
            {
                if (f.isDirectory())
                {
                    removeFiles(f.listFiles());
                }
                f.delete();
            }
    }


    /**
     * Removes everything under directory but not directory itself, so later writes still find
     * their root.
     */
    public void clear()
    {
        final File[] files = directory.listFiles();
        removeFiles(files);
    }

    /**
     * Only top-level entries of directory are tested: a name must start with prefix and be older
     * than ttl ms, e.g. with ttl 3600000 a file changed two hours ago is removed. A matching
     * folder is removed with all its content.
     */
    protected void clear(final String prefix, final long ttl)
    {
        final long now = new Date().getTime();
        final File[] selected = directory.listFiles(new FileFilter()
        {
            @Override
            public boolean accept(final File file)
            {
                return file.getName().startsWith(prefix) && (now - file.lastModified()) > ttl;
            }
        });
        removeFiles(selected);
    }


}
