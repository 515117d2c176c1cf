/*
 * Static helpers that read app and device facts through the context from OneApp.getInstance():
 * version name and code, SDK level, a channel from manifest meta-data, non-system installed
 * packages, and a device id read once at class load. They also configure the global ImageLoader
 * singleton and wrap a private string preference store named by KEY_PREFERENCE. Each call reads
 * fresh from the package manager or preferences; nothing is cached except UID.
 */
package com.calrerix.eatertime.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calrerix.eatertime.OneApp;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    public static final String KEY_PREFERENCE = "app.pref";
    /**
     * Runs when the class is first loaded, so OneApp must already be created; every member of this
     * class relies on that instance. Null where the device id is refused, as it is from Android 10
     * on and without the phone-state permission.
     */
    public static final String UID;

    static {
        String uid = null;
        try {
            uid = ((TelephonyManager) OneApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            // keep the null id
        }
        UID = uid;
    }

    public static String getVersionName() {
        Context context = OneApp.getInstance();
        String verName;

        // The app normally finds its own package, but on NameNotFoundException the method prints
        // the trace and returns an empty string instead of throwing.
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            verName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            verName = "";
        }

        return verName;
    }

    public static int getVersionCode() {
        Context context = OneApp.getInstance();
        int verCode;

        // Same lookup as getVersionName; a failed lookup yields 0.
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            verCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            verCode = 0;
        }

        return verCode;
    }

    public static int getOSVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getChannel() {
        Context context = OneApp.getInstance();
        // The default survives only when the package lookup throws; once the lookup succeeds, a
        // missing UMENG_CHANNEL key makes getString return null, which replaces it.
        String channel = "10001";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            // keep the default channel
        }
        return channel;
    }

    /**
     * 获取应用列表
     */
    public static List<String> getAppList() {
        PackageManager pm = OneApp.getInstance().getPackageManager();
        List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
        List<String> appList = new ArrayList<>(packageInfoList.size());
        // A package is kept only when its FLAG_SYSTEM bit is clear, so updated system apps are
        // dropped as well. For example, flags 0x81 & 0x1 = 1 skips the package, while 0x80 & 0x1 =
        // 0 adds it. The list is presized to the full count, so it may hold spare capacity.
        for (PackageInfo info : packageInfoList) {  // 第三方的app
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                appList.add(info.packageName);
        }
        return appList;
    }

    public static void initImageLoader() {
        // 16 * 1024 * 1024 = 16,777,216 bytes, a 16 MiB budget given to both the frequency-limited
        // cache and memoryCacheSize. LIFO loads the most recently requested image first. The deny
        // option keeps one decoded size per image URI in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(OneApp.getInstance())
                .memoryCacheExtraOptions(480, 800) // maxwidth, max height，即保存的每个缓存文件的最大长宽
                .threadPoolSize(3)//线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(16 * 1024 * 1024))
                .memoryCacheSize(16 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * apply() updates the in-memory map at once and writes to disk in the background, so an
     * immediate getPreference already sees the value.
     */
    public static void setPreference(String key, String value) {
        SharedPreferences sp = OneApp.getInstance().getSharedPreferences(KEY_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public static String getPreference(String key) {
        SharedPreferences sp = OneApp.getInstance().getSharedPreferences(KEY_PREFERENCE, Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    /**
     * Acts as a one-shot flag: the first call for an absent or empty key stores the key itself as
     * the value and returns true. For example, checkPrefEmpty("guide") returns true and saves
     * "guide", and every later call returns false until the value is cleared.
     */
    public static boolean checkPrefEmpty(String key) {
        if (TextUtils.isEmpty(getPreference(key))) {
            setPreference(key, key);
            return true;
        }
        return false;
    }
}
