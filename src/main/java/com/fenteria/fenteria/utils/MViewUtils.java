/*
 * View helpers that accept a null view: they do nothing, answer false, or answer "" instead of
 * failing, so callers need not check first.
 */
package com.fenteria.fenteria.utils;

import android.view.View;
import android.widget.TextView;

public class MViewUtils {
    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setVisibiGONE(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void setVisibiVISIBLE(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The trimmed text of a text field, "" for none.
     */
    public static String getText(TextView view) {
        // Trimming makes a field of only spaces read as "". For example, "  ab " gives "ab".
        return view == null ? "" : view.getText().toString().trim();
    }

    public static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }
}
