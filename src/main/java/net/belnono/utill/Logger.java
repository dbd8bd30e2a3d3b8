/*
 * Static wrappers around android.util.Log, one per level, that pass the tag and message straight
 * through.
 */
package net.belnono.utill;

import android.util.Log;

public class Logger {
    private static final boolean VERBOSE = true;
    private static final String STR_VERBOSE = "VERBOSE";

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logError(String tag, Throwable msg) {
        // The throwable's own message becomes the log text, with its stack trace attached.
        Log.e(tag, msg.getMessage(), msg);
    }

    public static void logError(String tag, String msg, Throwable thr) {
        Log.e(tag, msg, thr);
    }

    public static void logWarning(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logWarning(String tag, Throwable msg) {
        Log.w(tag, msg);
    }

    public static void logWarning(String tag, String msg, Throwable thr) {
        Log.w(tag, msg, thr);
    }

    public static void logVerbose(String tag, String msg) {
        if (VERBOSE) {
            // With VERBOSE set to true, verbose messages go out at info level under the fixed tag
            // VERBOSE, with the caller's tag prefixed to the text.
            Log.i(STR_VERBOSE, tag + " " + msg);
        }
    }
}
