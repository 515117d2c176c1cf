package com.calrerix.eatertime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrerix.eatertime.model.SearchBean;
import com.calrerix.eatertime.stubs.SearchServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchActivity activity;

    @Before
    public void start() throws Exception {
        SearchServer.start();
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    /** Idles the main looper until done holds, for up to ten seconds; returns whether it does. */
    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    static ListView type(SearchActivity activity, String key, int rows) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.key)).setText(key);
        ListView list = activity.findViewById(R.id.list);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == rows && list.getChildCount() == rows));
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void typingAWordShowsARowPerMatchingFoodAndABlankKeyNone() throws Exception {
        ListView list = type(activity, "EGG", 1);
        assertEquals("Boiled egg", text(list.getChildAt(0), R.id.title));
        assertEquals("Hard boiled", text(list.getChildAt(0), R.id.suggestion));

        type(activity, " ", 0);
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() throws Exception {
        ListView list = type(activity, "rice", SearchServer.PAGE_SIZE);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);

        assertTrue(waitFor(() -> list.getAdapter().getCount() == 6));
        assertEquals("Rice porridge", ((SearchBean.FoodInfo) list.getAdapter().getItem(0)).name);
        assertEquals("White rice", ((SearchBean.FoodInfo) list.getAdapter().getItem(5)).name);
    }

    @Test
    public void aRowShowsThePictureTheServerSent() throws Exception {
        ImageView image = type(activity, "apple", 1).getChildAt(0).findViewById(R.id.image);

        assertTrue(waitFor(() -> image.getDrawable() != null));
        BitmapDrawable picture = (BitmapDrawable) image.getDrawable();
        assertEquals(60, picture.getBitmap().getWidth());
        assertEquals(40, picture.getBitmap().getHeight());
    }
}
