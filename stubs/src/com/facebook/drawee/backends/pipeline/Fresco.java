/*
 * Stand-in for Fresco (not served; a native image pipeline): initialising does nothing.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    public static void initialize(Context context) {
    }
}
