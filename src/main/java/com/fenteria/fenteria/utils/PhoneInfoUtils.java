/*
 * Builds two phone strings. The first is maker and model joined by a space, then URL-encoded so
 * the space becomes "+". The second is "Android " plus the release version.
 */
package com.fenteria.fenteria.utils;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PhoneInfoUtils {
    /**
     * The maker and model, URL-encoded (SPUtils decodes it).
     */
    public static String getPhoneModel() throws UnsupportedEncodingException {
        return URLEncoder.encode(Build.MANUFACTURER + " " + Build.MODEL, "UTF-8");
    }

    public static String getAndroidInfo() {
        return "Android " + Build.VERSION.RELEASE;
    }
}
