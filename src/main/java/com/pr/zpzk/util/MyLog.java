/*
 * Wraps android.util.Log behind one switch: while DEBUG is true, each public method forwards to
 * the Log call for its level, and otherwise nothing is written. A null message is logged as the
 * text null rather than passed on.
 */
package com.pr.zpzk.util;

import android.util.Log;

public class MyLog {

    //For debug
    private static boolean DEBUG = true;

    public static void w(String tag, Object msg) { // 警告信息
        log(tag, msg, 'w');
    }

    public static void e(String tag, Object msg) { // 错误信息
        log(tag, msg, 'e');
    }

    public static void d(String tag, Object msg) {// 调试信息
        log(tag, msg, 'd');
    }

    public static void i(String tag, Object msg) {
        log(tag, msg, 'i');
    }

    public static void v(String tag, Object msg) {
        log(tag, msg, 'v');
    }

    private static void log(String tag, Object msg, char level) {
        String msgStr = "null";
        if (msg != null) {
            msgStr = msg.toString();
        }

        if (DEBUG) {
            if ('e' == level) {
                Log.e(tag, msgStr);
            } else if ('w' == level) {
                Log.w(tag, msgStr);
            } else if ('d' == level) {
                Log.d(tag, msgStr);
            } else if ('i' == level) {
                Log.i(tag, msgStr);
            } else {
                // Any level character other than e, w, d or i is logged as verbose.
                Log.v(tag, msgStr);
            }
        }
    }

}
