/*
 * Stores Serializable objects as files under a per-folder cache directory, on external storage
 * when mounted and otherwise in the context's external files directory. Entries are named by
 * cacheFile from a prefix plus the MD5 hex of a key. get returns an entry only while its age is
 * below a validity time, put overwrites it, and clear deletes aged entries by prefix. Read and
 * write errors are logged and become a null result or a no-op.
 */
package net.belnono.backend.news;

import android.content.ContextWrapper;
import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import net.belnono.R;
import net.belnono.utill.FeedDataStructureReader;
import net.belnono.utill.Logger;

/**
 * Файловый кэш сериализуемых данных
 * 
 */
public class AbstractCache {

    private static final String LOGTAG = AbstractCache.class.getSimpleName();

    private final File directory;
    private static String CACHE_PATH;

    public AbstractCache(ContextWrapper c, String folderName) {
	// CACHE_PATH is static and must be set before getCacheDirectory uses it; each new instance
	// overwrites it from the string resource.
	CACHE_PATH = c.getString(R.string.cachepath);
	this.directory = new File(getCacheDirectory(c), folderName);
	if (!getDirectory().exists()) {
	    getDirectory().mkdirs();
	}

    }

    public File getDirectory() {
	return directory;
    }

    private File getCacheDirectory(ContextWrapper c) {

	// определяем доступность SD-карты
	File extendedFolder = null;
	String stateExtStorage = Environment.getExternalStorageState();
	if (Environment.MEDIA_MOUNTED.equals(stateExtStorage)) {
	    try {
		extendedFolder = Environment.getExternalStorageDirectory();
	    } catch (Exception ex) {
		Logger.logError(AbstractNewsLoader.class.getSimpleName(),
			"cat't get Environment.getExternalStorageDirectory()",
			ex);
	    }
	} 

	// Fallback when storage is not mounted or the lookup failed; the method is found by reflection
	// and invoked with a single null argument.
	if (extendedFolder == null)
	    try {
		extendedFolder = (File) c.getClass()
			.getMethod("getExternalFilesDir", String.class)
			.invoke(c, new Object[1]);
	    } catch (Exception ex) {
		Logger.logError(AbstractNewsLoader.class.getSimpleName(),
			"cat't get getExternalFilesDir", ex);
	    }

	// создаем каталог
	File dir = new File(extendedFolder, CACHE_PATH);
	// A null extendedFolder makes the File constructor above resolve CACHE_PATH as a plain
	// relative path.
	if (dir != null) {
	    if (!dir.exists()) {
		// не удалось создать директорию
		if (!dir.mkdirs()) { 
		    Logger.logWarning(this.getClass().getSimpleName(),
			    String.format("mkdirs failed on  %s", dir));
		}
	    }
		// Feed subfolders are created on every call, even when mkdirs reported failure.
		createFolder(c, dir);	    
	}
	return dir;
    }

    /**
     * Creates one folder per feed block, each with full and anonce subfolders; mkdirs does nothing
     * for folders that already exist.
     */
    protected void createFolder(ContextWrapper c, File dir) {
	FeedDataStructureReader.FeedBlock[] feeds = FeedDataStructureReader.getInstance(c)
		.getFeedStructuries();
	for (FeedDataStructureReader.FeedBlock folder : feeds) {
	    File f = new File(dir, folder.name);
	    if(!f.exists())
		f.mkdirs();

	    new File(f, "full/").mkdirs();
	    new File(f, "anonce/").mkdirs();
	}
    }

    protected Serializable get(File file, long timeValidity) {
	Serializable result = null;
	try {
	    // если файл существует
	    if (file.exists()) {
		// проверяем на предмет устаревания.
		long lastModified = new Date().getTime() - file.lastModified();
		// Age is now minus last modification in milliseconds: with timeValidity 60000, a file
		// written 90000 ms ago is expired and null is returned, though the file is kept.
		if (lastModified < timeValidity) {
		    // пробуем читать его из кэша
		    result = readFromCache(file);
		    Logger.logDebug(LOGTAG,
			    String.format("File cache HIT on file %s",
				    file.getName()));
		} else {
		    Logger.logDebug(LOGTAG,
			    String.format(
				    "File cache EXPIRED on file %s (%d > %d)",
				    file.getName(), lastModified, timeValidity));
		}
	    } else {
		Logger.logDebug(LOGTAG,
			String.format("File cache MISS on file %s",
				file.getName()));
	    }
	} catch (Exception ex) {
	    // Any read error, including a corrupt or incompatible stored object, yields null.
	    Logger.logWarning(LOGTAG, String.format(
		    "File cache CANNOT BE READ for %s", file), ex);
	}
	return result;
    }

    /** Кэширование файла */
    protected void put(File file, Serializable data) {
	try {
	    // пробуем записать его в кэш
	    writeToCache(file, data);
	    Logger.logDebug(LOGTAG,
		    String.format("File cache PUT to: %s", file.getName()));
	} catch (Exception ex) {
	    Logger.logWarning(LOGTAG, String.format(
		    "File cache CANNOT BE WRITTEN to: %s", file.getName()), ex);
	}
    }

    /**
     * Errors while opening or writing are logged here and not rethrown, so put's catch only sees
     * an IOException from close.
     */
    private void writeToCache(File cacheFile, Serializable data) throws IOException {
	    ObjectOutputStream oos = null;
	    try {
		oos = new ObjectOutputStream(new FileOutputStream(cacheFile));
		oos.writeObject(data);
		oos.flush();
	    } catch (Exception ex) {
		Logger.logError(LOGTAG, ex);
	    }finally {
	    	if (oos != null) oos.close();
		}
	}

    private Serializable readFromCache(File cacheFile) throws Exception {
	if (!cacheFile.exists()) {
	    return null;
	}

	ObjectInputStream ois = null;
	FileInputStream fis = new FileInputStream(cacheFile);
	try {
	    ois = new ObjectInputStream(fis);
	    return (Serializable) ois.readObject();
	} finally {
	    // Closing ois also closes fis; if the ObjectInputStream constructor failed, ois is null
	    // and fis is closed directly.
	    if (ois != null) {
		ois.close();
	    } else {
		fis.close();
	    }
	}
    }

    /**
     * Файл кэша с именем по MD5-хешу ключа
     * 
     */
    protected File cacheFile(String prefix, String id) {
	String md5s;
	try {
	    MessageDigest mdEnc = MessageDigest.getInstance("MD5");
	    // BigInteger drops leading zero digits, so the hex is left-padded to 32: a digest starting
	    // with byte 0x0a gives 31 digits and one '0' is prepended.
	    md5s = new BigInteger(1, mdEnc.digest(id.getBytes())).toString(16);
	    for (; md5s.length() < 32;) {
		md5s = "0" + md5s;
	    }
	    return new File(getDirectory(), String.format("%s-%s", prefix, md5s));
	} catch (NoSuchAlgorithmException e) {
	    throw new RuntimeException(e);
	}
    }

    protected void remove(File file) {
	file.delete();
    }

    protected void clear(final String prefix, final long timeValidity) {
	final long now = new Date().getTime();
	// Deletes only files whose names start with prefix and whose age exceeds timeValidity;
	// listFiles returns null when the directory cannot be read.
	File[] victimFiles = getDirectory().listFiles(new FileFilter() {

	    @Override
	    public boolean accept(File file) {
		return file.getName().startsWith(prefix)
			&& (now - file.lastModified()) > timeValidity;
	    }
	});

	if (victimFiles != null) {
	    for (File file : victimFiles) {
		file.delete();
	    }
	}
    }

}
