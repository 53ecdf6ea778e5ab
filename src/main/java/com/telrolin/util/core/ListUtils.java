package com.telrolin.util.core;

import java.util.List;

public class ListUtils {

    /**
     * @return the size of the list, 0 for null
     */
    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * @return true for null or an empty list
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
