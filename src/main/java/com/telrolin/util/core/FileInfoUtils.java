package com.telrolin.util.core;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileInfoUtils {

    private static final long KB = 1024;
    private static final long MB = KB * 1024;
    private static final long GB = MB * 1024;

    /**
     * Human-readable size of a byte count: "512B", "512.00K", "1.20M", "2.00G".
     */
    public static String FormetFileSize(long size) {
        DecimalFormat df = format();
        if (size < KB) {
            return size + "B";
        } else if (size < MB) {
            return df.format((double) size / KB) + "K";
        } else if (size < GB) {
            return df.format((double) size / MB) + "M";
        }
        return df.format((double) size / GB) + "G";
    }

    /**
     * The byte count in kilobytes as a plain number, e.g. 1536 → "1.50", for arithmetic with
     * sizes given in KB.
     */
    public static String FormetFileSize2(long size) {
        return format().format((double) size / KB);
    }

    private static DecimalFormat format() {
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    }
}
