/*
 * Joins an event's fields with commas into one info line under tag EventUtil, so an empty field
 * shows as two commas in a row.
 */
package com.brarorio.ast.hwsdk.util;

import android.text.TextUtils;

/**
 * Event log of the SDK. No analytics service is named, so each event goes to the log.
 */
public class EventUtil {
    private static final String TAG = "EventUtil";

    public static void log(String... fields) {
        LogUtils.i(TAG, TextUtils.join(",", fields));
    }

    public static void errorLog(String event, Throwable e) {
        LogUtils.e(TAG, event, e);
    }
}
