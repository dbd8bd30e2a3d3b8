package net.belnono.utill;

import android.content.ContextWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;

import net.belnono.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * парсим json с описанием фидовых лент
 */
public class FeedDataStructureReader {
    /**
     * single instance
     */
    private static FeedDataStructureReader instance = null;
    /**
     * имя класс для логов
     */
    private static final String TAG = FeedDataStructureReader.class.getSimpleName();
    /**
     * массив структур лент
     */
    private FeedBlock[] arraysFeed;

    /**
     * single instance constructor
     *
     * @param cw
     * @return
     */
    public static FeedDataStructureReader getInstance (final ContextWrapper cw) {
        // Lazy singleton without locking: the first caller's context is used to read the resource,
        // later arguments are ignored, and calls are expected from one thread.
        if (instance == null) {
            instance = new FeedDataStructureReader(cw);
        }
        return instance;
    }

    /**
     * private constructor
     *
     * @param cw
     */
    private FeedDataStructureReader (final ContextWrapper cw) {
        InputStream is = null;
        try {
            is = cw.getResources().openRawResource(R.raw.feed);
            final BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is));
            final StringBuilder sb = new StringBuilder();
            // Lines are joined without separators; line breaks are dropped, which JSON tolerates
            // outside string values.
            String line = reader.readLine();
            // чиаем построчно
            while (line != null) {
                sb.append(line);
                line = reader.readLine();
            }
            // парсим нужное
            JSONObject jsFeed;
            final JSONArray jsFeedArray = new JSONArray(sb.toString());
            final int count = jsFeedArray.length();
            // The array is sized before entries are parsed; if an entry fails, parsing stops, the
            // error is logged and the remaining slots stay null. If the text is not a JSON array,
            // arraysFeed stays null.
            arraysFeed = new FeedBlock[count];
            for (int i = 0; i < count; i++) {
                // Every key below is required: a missing key or a wrong type throws JSONException,
                // which the catch handles.
                jsFeed = jsFeedArray.getJSONObject(i);
                final FeedBlock feed = new FeedBlock();
                // первой ставим индикатор погоды
                if (i == 0) {
                    // Only entry 0 gets the weather flag; the JSON has no key for it.
                    feed.weatherIndicator = true;
                }
                // парсим из json
                feed.needTitle = jsFeed.getBoolean("needTitle");
                feed.name = jsFeed.getString("name");
                feed.title = jsFeed.getString("title");
                feed.urlIndex = jsFeed.getString("urlIndex");
                feed.urlAnonce = jsFeed.getString("urlAnonce");
                feed.urlFull = jsFeed.getString("urlFull");
                feed.urlNext = jsFeed.getString("urlNext");
                // Unknown type strings map to MIXED rather than failing.
                feed.type = TYPE_FEED.getType(jsFeed.getString("type"));
                // добавляем ленту в массив
                arraysFeed[i] = feed;
            }
        } catch (final Exception e) {
            Logger.logError(TAG, e);
        } finally {
            // The stream is closed whatever happened; a close failure is only logged.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (final IOException e) {
                Logger.logError(TAG, e);
            }
        }
    }

    /**
     * Возвращает массив структур лент
     */
    public FeedBlock[] getFeedStructuries () {
        // Returns the shared array itself, so changes by one caller are seen by every user of the
        // singleton.
        return arraysFeed;
    }

    /**
     * Возвращает конкретную структуру по имени ленты
     */
    public FeedBlock getFeed (final String name) {
        // The first feed with an equal name wins; null when none matches.
        FeedBlock feed = null;
        for (final FeedBlock f : arraysFeed) {
            if (f.name.equals(name)) {
                feed = f;
                break;
            }
        }
        return feed;
    }

    /**
     * структура одной ленты
     */
    public static class FeedBlock implements Serializable {
        // тип ленты
        public TYPE_FEED type;
        // нужен ли заголовок
        public boolean needTitle;
        // имя ленты
        public String name;
        // название ленты
        public String title;
        // url для загрузки верхней части ленты
        public String urlIndex;
        // url для загрузки анонсов
        public String urlAnonce;
        // url для загрузки полноценных новостей
        public String urlFull;
        // url для загрузки следующей части ленты
        public String urlNext;
        // индикатор погоды(используется только для 1-й)
        public boolean weatherIndicator = false;

        @Override
        public String toString () {
            return String.format("%s %s", name, title);
        }
    }

    /**
     * тип ленты
     */
    public static enum TYPE_FEED {
        MIXED,
        TEXT,
        DEMOTIVATOR;
        public static TYPE_FEED getType (final String type) {
            // Comparison ignores case; a null or unrecognised string gives MIXED.
            if ("text".equalsIgnoreCase(type)) {
                return TEXT;
            } else if ("image".equalsIgnoreCase(type)) {
                return DEMOTIVATOR;
            } else {
                return MIXED;
            }
        }
    }
}
