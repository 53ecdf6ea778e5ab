/*
 * Holds the custom permission name constant declared for this application package.
 */
package com.fennevia.zhenhuixiu;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.fennevia.zhenhuixiu.permission.JPUSH_MESSAGE";
    }
}
