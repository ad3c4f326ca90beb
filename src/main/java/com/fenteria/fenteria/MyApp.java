package com.fenteria.fenteria;

import android.app.Application;
import android.content.Context;

/**
 * The platform's Application: keeps the application context for code that has none at hand.
 */
public class MyApp extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getStr(int resId) {
        return appContext.getString(resId);
    }
}
