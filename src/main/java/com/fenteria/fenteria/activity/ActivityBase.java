package com.fenteria.fenteria.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the platform's screens: sets the layout that getContentViewID names, then initViews.
 */
public abstract class ActivityBase extends Activity {
    protected Context mContext;

    protected abstract int getContentViewID();

    protected abstract void initViews(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getContentViewID());
        initViews(savedInstanceState);
    }
}
