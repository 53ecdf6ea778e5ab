package com.telrolin.util.log;

import android.util.Log;

/**
 * Debug logger writing to logcat under one tag.
 */
public class Logger {

    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void d(Object message) {
        Log.d(tag, String.valueOf(message));
    }
}
