package com.calrerix.eatertime.utils;

import android.util.Log;

public class UU {

    /**
     * Logs the object, null too, as one debug line.
     */
    public static void j(Object object) {
        Log.d("UU", String.valueOf(object));
    }
}
