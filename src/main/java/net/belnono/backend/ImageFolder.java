/*
 * Holds a cache folder's name and byte limit in final fields. The constructor rejects a null name
 * with a checked exception, so every instance has a name.
 */
package net.belnono.backend;

import android.content.Context;

import java.io.Serializable;

/**
 * A named image folder inside the image cache with the most bytes it may hold. It travels inside
 * cached and intent-passed news, so it is serializable.
 */
public class ImageFolder implements Serializable {

    public final String FOLDER_NAME;
    private final long maxSize;

    public ImageFolder(String name, long maxSize) throws FolderNameIsNullException {
        if (name == null) {
            throw new FolderNameIsNullException();
        }
        this.FOLDER_NAME = name;
        this.maxSize = maxSize;
    }

    /**
     * The context is not used. The result is always the limit given to the constructor.
     */
    public long getMAX_SIZE(Context c) {
        return maxSize;
    }

    public static class FolderNameIsNullException extends Exception {
        public FolderNameIsNullException() {
            super("folder name is null");
        }
    }
}
