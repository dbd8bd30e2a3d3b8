/*
 * Adds up folder contents recursively and reads free space through StatFs. It turns byte counts
 * into megabyte texts with formatSize.
 */
package net.belnono.utill;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Sizes of folders and free memory, as texts like "1,5 MB"
 */
public class MemorySizeUtil {

	/**
	 * This is a double, so the division in formatSize keeps the fraction.
	 */
	private static final double ONE_MB = 1024 * 1024;

	/**
	 * Bytes of every file under the folder; 0 when it is missing
	 */
	public static long getFolderSize(File folder) {
		long size = 0;
		// listFiles returns null for a path that is missing or is not a folder, so a plain file
		// passed here also counts as 0.
		File[] files = folder.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getFolderSize(f) : f.length();
			}
		}
		return size;
	}

	public static String formatSize(long size) {
		// Keeps at most two decimals, drops trailing zeros and uses the default locale's
		// separator. For example, 1572864 bytes give 1.5, shown as "1,5 MB" where the separator is
		// a comma.
		return new DecimalFormat("#.##").format(size / ONE_MB) + " MB";
	}

	public static String getAvailableExternalMemorySize() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// When storage is not mounted, the result is 0 MB and StatFs is never queried.
			return formatSize(0);
		}
		return getAvailableSize(Environment.getExternalStorageDirectory());
	}

	public static String getAvailableInternalMemorySize() {
		return getAvailableSize(Environment.getDataDirectory());
	}

	private static String getAvailableSize(File path) {
		StatFs stat = new StatFs(path.getPath());
		// Both factors are longs, so the product of available blocks and block size is computed in
		// 64 bits.
		return formatSize(stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
	}
}
