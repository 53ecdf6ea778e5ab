package com.fennevia.zhenhuixiu.utils;

import android.util.Log;

import com.fennevia.zhenhuixiu.BuildConfig;

/**
 * 日志工具，调试版本输出日志
 */
public class LogUtil {
    private static final Logger LOGGER = new Logger();

    public static Logger getLogger() {
        return LOGGER;
    }

    public static class Logger {
        public void d(Object msg) {
            if (BuildConfig.LOG_DEBUG) {
                // A null message is logged as "null". Nothing is logged when LOG_DEBUG is false.
                Log.d(BuildConfig.APPLICATION_ID, String.valueOf(msg));
            }
        }
    }
}
