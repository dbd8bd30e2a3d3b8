/*
 * Operations a news service offers: paged announcement loading with an optional cache bypass,
 * loading a single news item by id, cache clearing and a full update. Each answers through its
 * callback.
 */
package net.belnono.backend.news;

import java.util.List;

import net.belnono.data.feed.AnounceElement;
import net.belnono.utill.FeedDataStructureReader;

/**
 * Интерфейс предназначенный для получения данных из сервиса
 * 
 */
public interface INewsLoaderService {

	List<AnounceElement> loadAnonces(FeedDataStructureReader.FeedBlock feed, boolean bypassCache,
			int pagePosition, int pageNumber, IAnoncesCallback clb);
	void loadNews(FeedDataStructureReader.FeedBlock feed, String id, INewsLoaderCallback clb); 

	void clearFileCache(IFinishCallback clb);
	void updateNewsFromServer(IDownloadAllCallback clb);

}
