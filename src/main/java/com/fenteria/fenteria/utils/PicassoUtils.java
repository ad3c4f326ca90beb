package com.fenteria.fenteria.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class PicassoUtils {
    /**
     * A reward picture from the server; an empty URL leaves the view as it is.
     */
    public static void setImageAmway(Context context, ImageView iv, String url) {
        if (!MStringUtils.isNullOrEmpty(url)) {
            Picasso.with(context).load(url).into(iv);
        }
    }

    public static void setImageAmwayBtn(Context context, ImageView iv, int resId) {
        Picasso.with(context).load(resId).into(iv);
    }

    public static void setImage(Context context, ImageView iv, int resId) {
        setImageAmwayBtn(context, iv, resId);
    }
}
