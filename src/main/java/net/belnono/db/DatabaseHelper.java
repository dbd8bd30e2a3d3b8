/*
 * Defines the SQLite schema for a local "weather" database, with one table of cities and two
 * forecast tables, one for weeks and one for hours. The public constants are the table and column
 * names that other code uses to query it. SQLiteOpenHelper calls onCreate when no database file
 * exists and onUpgrade when the stored version is lower than DB_VERSION. A fresh install gets the
 * current schema in one step, widgetId column included. onUpgrade only adds the column that
 * version 1 lacked.
 */
package net.belnono.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "weather";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which changes which
     * old version the ALTER in onUpgrade targets.
     */
    private static final int DB_VERSION = 2;

    public static final String TABLE_CITIES = "cities";
    public static final String C_NAME_RUS = "nameRus";
    public static final String C_COUNTRY_NAME_RUS = "countryNameRus";
    public static final String C_COUNTRY_NAME_ENG = "countryNameEng";
    public static final String C_LAT = "latitude";
    public static final String C_LNG = "longitude";
    public static final String C_NAME_ENG = "nameEng";
    public static final String C_FAVORITES = "favorites";
    /**
     * Also used as a column name in the week and hours tables, so their rows hold the same kind of
     * TEXT id as cities.
     */
    public static final String C_ID = "id";
    /**
     * Added at version 2; version-1 databases receive it through onUpgrade.
     */
    public static final String C_WIDGET_ID = "widgetId";

    public static final String TABLE_HOURS = "hours";

    /**
     * Several T_ and W_ names have equal values; this is fine because they sit in different
     * tables.
     */
    public static final String T_ICON_CODE = "iconCode";
    public static final String T_CLOUD_COVERAGE = "cloudCoverage";
    public static final String T_CLOUDNESS = "cloudness";
    public static final String T_WIND_SPEED = "wndSpd";
    public static final String T_REL_HUMIDITY = "relHumidity";
    public static final String T_PRECIP_CHANCE = "precipChance";
    public static final String T_WIND_SPEED_KM = "wndSpdKm";
    public static final String T_TEMP_C = "tempC";
    public static final String T_WIND_DIR_DEGREE = "wndDirDegr";
    public static final String T_WIND_DIR = "wndDir";
    public static final String T_WIND_CHILL_C = "wndChillC";
    public static final String T_VALID_DATE_LOCAL = "validDateLocal";

    public static final String TABLE_WEEK = "week";

    public static final String W_ICON_CODE = "iconCode";
    public static final String W_CLOUD_COVERAGE = "cloudCoverage";
    public static final String W_CLOUDNESS = "cloudness";
    public static final String W_WIND_SPEED = "wndSpd";
    public static final String W_LO_TEMP_C = "loTempC";
    public static final String W_HI_TEMP_C = "hiTempC";
    public static final String W_REL_HUMIDITY = "relHumidity";
    public static final String W_PRECIP_CHANCE = "precipChance";
    public static final String W_WIND_SPEED_KM = "wndSpdKm";
    public static final String W_WIND_DIR_DEGREE = "wndDirDegr";
    public static final String W_WIND_DIR = "wndDir";
    public static final String W_VALID_DATE_LOCAL = "validDateLocal";
    /**
     * Exists only in the week table; the hours table has no matching column.
     */
    public static final String W_NOW_DAY = "nowDay";


    /**
     * Besides the listed columns, each table has an autoincrement _id key. Latitude, longitude and
     * the favorites flag use NUMERIC affinity, and the remaining city columns are TEXT.
     */
    private static final String CREATE_TABLE_CITIES = "create table " + TABLE_CITIES +
            " ( _id integer primary key autoincrement, "+C_NAME_RUS+" TEXT, "+C_COUNTRY_NAME_RUS+" TEXT, "+C_LAT+" NUMERIC, "+C_LNG+" NUMERIC, "+C_NAME_ENG+" TEXT, "+C_ID+" TEXT, "+C_FAVORITES+" NUMERIC, "+C_COUNTRY_NAME_ENG+" TEXT, "+C_WIDGET_ID+" TEXT)";

    /**
     * The week table keeps low and high temperatures per row, where the hours table keeps one
     * temperature and a wind chill.
     */
    private static final String CREATE_TABLE_WEEK = "create table " + TABLE_WEEK +
            " ( _id integer primary key autoincrement, "+C_ID+" TEXT, "+W_ICON_CODE+" integer, "+W_CLOUD_COVERAGE+" integer, "+W_CLOUDNESS+" integer, "+W_WIND_SPEED+" integer, "+W_LO_TEMP_C+" integer, "+W_HI_TEMP_C+" integer, "+W_REL_HUMIDITY+" integer, "+W_PRECIP_CHANCE+" integer, "+W_WIND_SPEED_KM+" integer, "+W_WIND_DIR_DEGREE+" integer, "+W_WIND_DIR+" integer, "+W_VALID_DATE_LOCAL+" TEXT, "+W_NOW_DAY +" TEXT)";

    private static final String CREATE_TABLE_HOURS = "create table " + TABLE_HOURS +
            " ( _id integer primary key autoincrement, "+C_ID+" TEXT, "+T_ICON_CODE+" integer, "+T_CLOUD_COVERAGE+" integer, "+T_CLOUDNESS+" integer, "+T_WIND_SPEED+" integer, "+T_REL_HUMIDITY+" integer, "+T_PRECIP_CHANCE +" integer, "+T_WIND_SPEED_KM+" integer, "+T_TEMP_C+" integer, "+T_WIND_DIR_DEGREE+" integer, "+T_WIND_DIR+" integer, "+T_WIND_CHILL_C+" integer, "+T_VALID_DATE_LOCAL+" TEXT)";

    /**
     * Passing a null cursor factory gives the default cursors.
     */
    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Creates all three tables at the current version, so a new database never needs the
        // upgrade path.
        sqLiteDatabase.execSQL(CREATE_TABLE_CITIES);
        sqLiteDatabase.execSQL(CREATE_TABLE_WEEK);
        sqLiteDatabase.execSQL(CREATE_TABLE_HOURS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Alters only the cities table; the forecast tables are the same in both versions.
        String upgradeQuery ="ALTER TABLE "+TABLE_CITIES+" ADD COLUMN "+C_WIDGET_ID+" TEXT";
        // Matches only the step from DB_VERSION-1 to DB_VERSION. Any other version pair leaves the
        // schema as it is.
        if (oldVersion == DB_VERSION-1 && newVersion == DB_VERSION){
            db.execSQL(upgradeQuery);
        }
    }
}
