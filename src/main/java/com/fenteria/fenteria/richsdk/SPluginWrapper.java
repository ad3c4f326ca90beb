/*
 * Static hooks that a game activity calls from its matching lifecycle methods. Each hook only
 * writes one log line under a fixed tag, adding the activity name, focus flag, request and result
 * codes, or orientation where it has them. No state is kept, so calling the hooks in any order, or
 * skipping them, changes nothing else.
 */
package com.fenteria.fenteria.richsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fenteria.fenteria.utils.MLog;

/**
 * Hands the game activity's lifecycle to the platform's plugins. No plugin of this program needs
 * it, so each step is only logged.
 */
public class SPluginWrapper {
    private static final String TAG = "SPluginWrapper";

    public static void onCreate(Activity activity) {
        MLog.e(TAG, "onCreate " + activity.getClass().getSimpleName());
    }

    public static void onDestroy(Activity activity) {
        MLog.e(TAG, "onDestroy " + activity.getClass().getSimpleName());
    }

    public static void onPause() {
        MLog.e(TAG, "onPause");
    }

    public static void onResume() {
        MLog.e(TAG, "onResume");
    }

    public static void onStart() {
        MLog.e(TAG, "onStart");
    }

    public static void onStop() {
        MLog.e(TAG, "onStop");
    }

    public static void onRestart() {
        MLog.e(TAG, "onRestart");
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        MLog.e(TAG, "onWindowFocusChanged " + hasFocus);
    }

    /**
     * The bundle is neither read nor written, so nothing saved here comes back on recreation.
     */
    public static void onSaveInstanceState(Bundle outState) {
        MLog.e(TAG, "onSaveInstanceState");
    }

    public static void onBackPressed() {
        MLog.e(TAG, "onBackPressed");
    }

    /**
     * Only the two codes are logged; the result intent is ignored.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        MLog.e(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        // Only the orientation field of the new configuration is logged.
        MLog.e(TAG, "onConfigurationChanged " + newConfig.orientation);
    }
}
