/*
 * Stores news, announcements and ID index arrays as files under the cache directory, one
 * subdirectory per feed, using the inherited get and put for the contents. Full news goes under
 * "<feed>/full/", announcements under "<feed>/anonce/", and the two ID arrays sit directly in
 * "<feed>/". Every read and write first goes through cacheFile, which creates the parent folders
 * and an empty file if they are missing. Because of that, even a lookup of an absent item leaves
 * an empty file on disk.
 */
package net.belnono.backend.news.cache;

import android.content.ContextWrapper;

import java.io.File;
import java.io.IOException;

import net.belnono.backend.news.AbstractCache;
import net.belnono.data.feed.AnounceElement;
import net.belnono.data.feed.NewsElement;
import net.belnono.utill.FeedDataStructureReader.FeedBlock;
import net.belnono.utill.Logger;
import net.belnono.utill.MemorySizeUtil;

public class FileNewsCache extends AbstractCache {

  private static final String INDEX_DB = "index.db";
  private static final String INDEX_FULL_DB = "index_full.db";
  private static final String PREFIX_ANONCE = "/anonce/";
  private static final String PREFIX_FULL = "/full/";

  public FileNewsCache(ContextWrapper cw, String name) {
    super(cw, name);
  }

  public NewsElement getNews(FeedBlock feed, String id) {
    // The result of get is cast to the expected type, so a file holding a different object type
    // throws ClassCastException here.
    return (NewsElement) get(cacheFile(feed.name + PREFIX_FULL, id), Long.MAX_VALUE);
  }

  public AnounceElement getAnonce(FeedBlock feed, String id) {
    return (AnounceElement) get(cacheFile(feed.name + PREFIX_ANONCE, id), Long.MAX_VALUE);
  }

  public String[] getNewsIDs(FeedBlock feed) {
    return (String[]) get(cacheFile(feed.name, INDEX_DB), Long.MAX_VALUE);
  }

  public String[] getFullNewsIDs(FeedBlock feed) {
    return (String[]) get(cacheFile(feed.name, INDEX_FULL_DB), Long.MAX_VALUE);
  }

  public void putNews(FeedBlock feed, NewsElement news) {
    put(cacheFile(feed.name + PREFIX_FULL, news.getId()), news);
  }

  public void putAnonce(FeedBlock feed, AnounceElement anonce) {
    put(cacheFile(feed.name + PREFIX_ANONCE, anonce.id), anonce);
  }

  public void putNewsIDs(FeedBlock feed, String ids[]) {
    put(cacheFile(feed.name, INDEX_DB), ids);
  }

  public void putFullNewsIDs(FeedBlock feed, String ids[]) {
    put(cacheFile(feed.name, INDEX_FULL_DB), ids);
  }

  @Override
  protected File cacheFile(String dir, String name) {
    // The directory constants end in "/", so feed "main" and id "42" give "main/full//42";
    // java.io.File collapses the doubled separator to main/full/42.
    File res = new File(getDirectory(), String.format("%s/%s", dir, name));
    if (!res.exists()) {
      try {
        File parent = res.getParentFile();
        if (!parent.exists()) {
          parent.mkdirs();
        }
        res.createNewFile();
      } catch (IOException e) {
        Logger.logError(FileNewsCache.class.getSimpleName(), e);
      }
    }
    return res;
  }

  /**
   * Takes the feed name as a plain string rather than a FeedBlock. Since cacheFile creates a
   * missing file, the exists check fails only when that creation failed.
   */
  public void removeFile(String dir, String id, boolean news) {
    File file = cacheFile(dir + (news ? PREFIX_FULL : PREFIX_ANONCE), id);
    if (file.exists()) {
      file.delete();
    }
  }

  public long getFolderSize() {
    return MemorySizeUtil.getFolderSize(getDirectory());
  }

}
