/*
 * Keeps announcement lists in memory, keyed by category, for the life of the instance. getAnonces
 * never returns null: it stores and returns a new empty list on a miss.
 */
package net.belnono.backend.news.cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.belnono.data.feed.AnounceElement;

/**
 * NOT thread-safe.
 * 
 */
public class RAMNewsCache {

  private Map<String, List<AnounceElement>> anonceMap = new ConcurrentHashMap<String, List<AnounceElement>>();

  public List<AnounceElement> getAnonces(String category) {
    List<AnounceElement> anonces;
    // The contains-then-put pair is not atomic. A null category throws NullPointerException,
    // because ConcurrentHashMap rejects null keys.
    if (!anonceMap.containsKey(category)) {
      anonces = new ArrayList<AnounceElement>();
      anonceMap.put(category, anonces);
    } else {
      anonces = anonceMap.get(category);
    }

    return anonces;
  }

  public void putAnonces(String category, List<AnounceElement> anonces) {
    // ConcurrentHashMap rejects null keys and values, so nulls are ignored here instead of
    // throwing.
    if (anonces == null || category == null) {
      return;
    }
    anonceMap.put(category, anonces);
  }

  public void clear() {
    anonceMap.clear();
  }

}
