package net.belnono.utill;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * в этом классе
 * все методы для установки преференсов
 */
public class Settings {
    /**
     * имя фального файла
     */
    private static final String SETTINGS_NAME = "rbc_config";
    /**
     * период обновления
     */
    private static final String SYNC_INDEX = "syncIndex";
    /**
     * значение периода обновления по умолчанию
     */
    private static final int DEFAULT_TIME_UPDATE = 12 * 60;
    /**
     * последнее обновление
     */
    private static final String LAST_UPDATE = "lastUpdate";
    /**
     * идентификатор последней срочной новости
     */
    private static final String BREAKING = "breaking";
    /**
     * url для загрузки новостей
     */
    private static final String NEWS_URL = "news_url";
    /** показ финансового индикатора */
    private static final String FINANCE_INDICATOR = "financeIndicator";
    /** авто получение данных о погоде */
    private static final String AUTOWEATHER = "autoweather";
    /** город выбран*/
    private static final String CITY_OK = "cityOk";
    /** идентификатор города, по которому показываются данные о погоде */
    private static final String CITY_ID = "city_ID";
    /** имя города, по которому показываются данные о погоде */
    private static final String CITY_NAME = "city_name";
    /**
     * размер кеша
     */
    private static final String IMAGE_CACHE_SIZE = "imageCacheSize";
    /**
     * 50 × 1024 × 1024 = 52 428 800.
     */
    private static final long DEFAULT_IMAGE_CACHE_SIZE = 50 * 1024 * 1024;

    /**
     * Возвращаем преференсы
     *
     * @param c
     * @return
     */
    private static final SharedPreferences getPreferences (ContextWrapper c) {
        // All keys live in one private preferences file, opened again on each call.
        return c.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Получение последннего интервария обновления
     *
     * @param c
     * @return
     */
    public static final int getSyncInterval (ContextWrapper c) {
        // Gives 12 × 60 = 720 when nothing has been saved.
        return getPreferences(c).getInt(SYNC_INDEX, DEFAULT_TIME_UPDATE);
    }

    /**
     * Сохранение нового значения интервала обновления
     *
     * @param cw
     * @param index
     */
    public static final void setSyncInterval (ContextWrapper cw, int index) {
        // commit() writes synchronously; its boolean result is ignored here and in the other
        // setters.
        getPreferences(cw).edit().putInt(SYNC_INDEX, index).commit();
    }

    /**
     * Получаем время последнего обновления
     *
     * @param c
     * @return
     */
    public static final Date getLastUpdate (ContextWrapper c) {
        // Returns epoch time 0 if no update was ever saved, never null.
        return new Date(getPreferences(c).getLong(LAST_UPDATE, 0));
    }

    /**
     * Сохраняем время последнего обновления
     *
     * @param cw
     * @param date
     */
    public static final void setLastUpdate (ContextWrapper cw, Date date) {
        // date must not be null; its millisecond value is what is stored.
        getPreferences(cw).edit().putLong(LAST_UPDATE, date.getTime()).commit();
    }

    /**
     * Получаем идентификатор последней новости
     *
     * @param c
     * @return
     */
    public static final String getLastBreaking (ContextWrapper c) {
        return getPreferences(c).getString(BREAKING, "");
    }

    /**
     * Сохраняем идентификатор последней новости
     *
     * @param cw
     * @param id
     */
    public static final void setBreaking (ContextWrapper cw, String id) {
        getPreferences(cw).edit().putString(BREAKING, id).commit();
    }

    /**
     * Сохранение урла для загрузки новостей
     *
     * @param cw
     * @param url
     */
    public static final void setNewsUrl (ContextWrapper cw, String url) {
        getPreferences(cw).edit().putString(NEWS_URL,url).commit();
    }

    /**
     * Получение урла на загрузку ленты
     *
     * @param cw
     * @return
     */
    public static final String getNewsUrl (ContextWrapper cw) {
        // null when never set.
        return getPreferences(cw).getString(NEWS_URL,null);
    }
    /**
     * включение показа финансового индикатора
     */
    public static final void setFinanceIndicatorEnabled (ContextWrapper cw, Boolean need) {
        // need is unboxed, so it must not be null; the same holds for the other Boolean setters.
        getPreferences(cw).edit().putBoolean(FINANCE_INDICATOR,need).commit();
    }
    /**
     * проверяем, нужен ли показ финансового индикатора
     */
    public static final Boolean needFinanceIndicator (ContextWrapper cw) {
        // Defaults to true, as does isAutoWeather; isCityOk defaults to false.
        return getPreferences(cw).getBoolean(FINANCE_INDICATOR,true);
    }
    /**
     *авто получение данных о погоде
     */
    public static final void setAutoweatherEnabled (ContextWrapper cw, Boolean autoweather) {
        getPreferences(cw).edit().putBoolean(AUTOWEATHER, autoweather).commit();
    }
    /**
     * проверяем авто получение данных о погоде
     */
    public static final Boolean isAutoWeather (ContextWrapper cw) {
        return getPreferences(cw).getBoolean(AUTOWEATHER, true);
    }
    /**
     * город выбран
     */
    public static final void setCityOk (ContextWrapper cw, Boolean need) {
        getPreferences(cw).edit().putBoolean(CITY_OK,need).commit();
    }
    /**
     * проверка выбран ли город
     */
    public static final Boolean isCityOk (ContextWrapper cw) {
        return getPreferences(cw).getBoolean(CITY_OK,false);
    }
    /**
     * идентификатор и имя города, по которому показываются данные о погоде
     */
    public static final void setCity (ContextWrapper cw, String id, String nameCity){
        // Both values are written in one commit, so id and name are stored together.
        getPreferences(cw).edit().putString(CITY_ID, id).putString(CITY_NAME, nameCity).commit();
    }
    /**
     * получаем идентификатор и имя города, по которому показываются данные о погоде
     */
    public static final String[] getCity (ContextWrapper cw){
        // Always a two-element array, id first, then name; each is null if unset.
        return new String[]{getPreferences(cw).getString(CITY_ID, null), getPreferences(cw).getString(CITY_NAME, null)};
    }
    /**
     * Размер кеша с картинками
     *
     * @param cw
     * @param size
     */
    public static final void setImageCacheSize (ContextWrapper cw, long size) {
        getPreferences(cw).edit().putLong(IMAGE_CACHE_SIZE, size).commit();
    }

    /**
     * Размер кеша картинок
     *
     * @param cw
     * @return
     */
    public static final long getImageCacheSize (ContextWrapper cw) {
        // Falls back to 52 428 800 when no size was saved.
        return getPreferences(cw).getLong(IMAGE_CACHE_SIZE, DEFAULT_IMAGE_CACHE_SIZE);
    }

}
