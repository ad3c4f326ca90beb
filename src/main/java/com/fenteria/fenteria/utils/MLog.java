/*
 * Logs at error level under the fixed tag or one the caller gives. String.valueOf prints a null
 * message as "null".
 */
package com.fenteria.fenteria.utils;

import android.util.Log;

public class MLog {
    private static final String TAG = "FenteRia";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
