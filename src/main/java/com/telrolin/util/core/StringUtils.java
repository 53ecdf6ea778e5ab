package com.telrolin.util.core;

public class StringUtils {

    /**
     * @return true for null, "" and strings of blanks only
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
