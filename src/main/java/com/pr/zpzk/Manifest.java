/*
 * Holds the name of the app's JPush message permission as a string constant.
 */
package com.pr.zpzk;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.pr.zpzk.permission.JPUSH_MESSAGE";
    }
}
