package com.calrerix.eatertime.utils;

import android.util.Log;

public class LogUtils {

    /**
     * Logs the object, null too, as one debug line.
     */
    public static void d(Object object) {
        Log.d("LogUtils", String.valueOf(object));
    }
}
