package com.calrerix.eatertime;

import com.calrerix.eatertime.utils.AppUtils;
import com.orm.SugarApp;

/**
 * The application: Sugar answers its queries through it, and AppUtils reaches the app through
 * getInstance().
 */
public class OneApp extends SugarApp {

    private static OneApp sInstance;

    public static OneApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        // Set first: AppUtils' static UID reads it when the class loads.
        sInstance = this;
        super.onCreate();
        AppUtils.initImageLoader();
    }
}
