package com.telrolin.util.log;

/**
 * Gives the library's shared logger.
 */
public class LogUtil {

    private static final Logger LOGGER = new Logger("telrolin");

    public static Logger getLogger() {
        return LOGGER;
    }
}
