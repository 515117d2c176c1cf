/*
 * Robolectric tests for the food record store, the app facts that AppUtils reads, and preferences.
 * Robolectric starts each test with fresh app data. That is why only the records saved inside a
 * test count, and why "first_start" starts out unset.
 */
package com.calrerix.eatertime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.telephony.TelephonyManager;

import com.calrerix.eatertime.model.FoodRecord;
import com.calrerix.eatertime.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void todayRecordsHoldOnlyRecordsSavedWithTodaysDate() {
        FoodRecord today = new FoodRecord(1, "bowl");
        today.date = FoodRecord.getToday();
        today.cal = 200;
        today.eat_weight = 50;
        today.amount = 2;
        today.save();
        FoodRecord earlier = new FoodRecord(2, "bowl");
        // Only the date separates this record from today's query. It must be left out of the
        // result.
        earlier.date = "20000101";
        earlier.save();

        List<FoodRecord> records = FoodRecord.getTodayRecord();
        // Compares through FoodRecord equality, so exactly one record, the one dated today, must
        // come back.
        assertEquals(List.of(today), records);
        // The expected 200 is what getTotalCal must give for the fields set above, read back from
        // the store.
        assertEquals(200F, records.get(0).getTotalCal(), 0.001F);
    }

    /** Refuses the device id, as Android 10 on does to an app without privileged phone state. */
    @Implements(TelephonyManager.class)
    public static class ShadowRefusingTelephonyManager extends ShadowTelephonyManager {
        @Implementation
        protected String getDeviceId() {
            // This makes reading the device id fail with a SecurityException, as the test below
            // needs.
            throw new SecurityException();
        }
    }

    /** Instrumenting the utilities gives this test a sandbox of its own, where AppUtils first loads. */
    @Test
    @Config(shadows = ShadowRefusingTelephonyManager.class, instrumentedPackages = "com.calrerix.eatertime.utils")
    public void appInfoComesFromTheManifest() {
        // UID is fixed when AppUtils loads, which happens here under the refusing shadow. The test
        // expects that load to leave it null instead of failing.
        assertNull(AppUtils.UID);
        assertEquals("1.0", AppUtils.getVersionName());
        assertEquals(1, AppUtils.getVersionCode());
        // The test expects the channel from the manifest to be "official".
        assertEquals("official", AppUtils.getChannel());
        assertTrue(AppUtils.getAppList().contains("com.calrerix.eatertime"));
    }

    @Test
    public void preferencesKeepWhatWasSet() {
        // The first call must report the key as empty and also record it, so the second call finds
        // it set.
        assertTrue(AppUtils.checkPrefEmpty("first_start"));
        assertFalse(AppUtils.checkPrefEmpty("first_start"));
        AppUtils.setPreference("last_key", "rice");
        assertEquals("rice", AppUtils.getPreference("last_key"));
    }
}
