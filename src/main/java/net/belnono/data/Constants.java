/*
 * Holds shared string constants and two lazily computed, statically cached values: a device
 * identifier and the app version name. Calling either getter while its value is unset runs both
 * generators, which fills both fields at once.
 */
package net.belnono.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Constants {

  public static final String UTF_8 = "utf-8";
  public static final String MIME_TYPE_HTML = "text/html";
  public static final String INTENT_EXTRA_DATE = "INTENT_EXTRA_DATE";
  public static final String INTENT_EXTRA_SHOW_DATE = "INTENT_EXTRA_SHOW_DATE";
  public static final int DEFAULT_FONT_SIZE = 12;

  private static String strVersion = null;
  private static String unicID = null;

  public static String getStrVersion(Context context) {
    if (strVersion == null) {
      generateUnicID(context);
      generateVersionName(context);
    }
    return strVersion;
  }

  public static String getUnicID(Context context) {
    if (unicID == null) {
      generateUnicID(context);
      generateVersionName(context);
    }
    return unicID;
  }

  public static void generateUnicID(Context context) {
    // If this returns null, string concatenation turns it into the text "null" before the digits
    // are appended.
    String devIDShort = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

    // Each of the 13 Build fields adds one digit, its length modulo 10: a 7-character value adds
    // "7" and a 12-character one adds "2". The result is "35" followed by 13 digits.
    String buildDigits = "35"
        + (Build.BOARD.length() % 10)
        + (Build.BRAND.length() % 10)
        + (Build.CPU_ABI.length() % 10)
        + (Build.DEVICE.length() % 10)
        + (Build.DISPLAY.length() % 10)
        + (Build.HOST.length() % 10)
        + (Build.ID.length() % 10)
        + (Build.MANUFACTURER.length() % 10)
        + (Build.MODEL.length() % 10)
        + (Build.PRODUCT.length() % 10)
        + (Build.TAGS.length() % 10)
        + (Build.TYPE.length() % 10)
        + (Build.USER.length() % 10); // 13

    devIDShort += buildDigits;

    MessageDigest m;
    try {
      m = MessageDigest.getInstance("MD5");
      byte md5Data[] = m.digest(devIDShort.getBytes());
      // The signum of 1 keeps the value positive. toString(16) drops leading zeros, so a digest
      // starting with byte 0x0F gives 31 hex digits, and the loop pads it back to 32.
      String uniqueID = new BigInteger(1, md5Data).toString(16);
      while (uniqueID.length() < 32) {
        uniqueID = "0" + uniqueID;
      }
      unicID = uniqueID;
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    }
  }

  public static void generateVersionName(Context context) {
    String currentVersionNumber = "";
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      currentVersionNumber = packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      currentVersionNumber = "Cannot load Version!";
    }
    // If versionName is null, strVersion stays null and getStrVersion regenerates both values on
    // every call.
    strVersion = currentVersionNumber;
  }

}
