/*
 * True for null or a zero-length string. Text made only of spaces counts as filled.
 */
package com.fenteria.fenteria.utils;

public class MStringUtils {
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
