package com.telrolin.util.core;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Utils {

    /**
     * Formats a money amount with two decimals, rounding half up: 3 → "3.00", 0.456 → "0.46".
     * The decimal point is always '.', so the text parses back with Double.parseDouble.
     */
    public static String d4d(double value) {
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(value);
    }
}
