package com.calrerix.eatertime;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calrerix.eatertime.stubs.SearchServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here: launches SearchActivity against the stub search server, types the key
 * given as -Dkey (rice by default) and prints the rows the list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SearchServer.start();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        String key = System.getProperty("key", "rice");
        ((EditText) activity.findViewById(R.id.key)).setText(key);
        ListView list = activity.findViewById(R.id.list);
        SearchActivityTest.waitFor(() -> list.getChildCount() > 0);

        System.out.println("Rows for \"" + key + "\": " + list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("  " + SearchActivityTest.text(row, R.id.title) + " | " + SearchActivityTest.text(row, R.id.suggestion));
        }
    }
}
