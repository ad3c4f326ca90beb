/*
 * Shows a short toast of a string resource. MyApp.onCreate must already have stored the context.
 */
package com.fenteria.fenteria.utils;

import android.widget.Toast;

import com.fenteria.fenteria.MyApp;

public class MyToast {
    public static void showMessageStr(int resId) {
        Toast.makeText(MyApp.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
