/*
 * Runs SearchActivity end to end under Robolectric against the local SearchServer. Results and
 * pictures arrive asynchronously, so the helpers type a key, open a row's dialog, or press unit
 * buttons and then poll. Polling idles the main looper until the views show the expected rows. The
 * tests check matching, paging, pictures, and how the dialog's counts become today's stored
 * records.
 */
package com.calrerix.eatertime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrerix.eatertime.model.FoodRecord;
import com.calrerix.eatertime.model.SearchBean;
import com.calrerix.eatertime.stubs.SearchServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * A fresh activity is built before each test.
     */
    private SearchActivity activity;

    @Before
    public void start() throws Exception {
        // Must run before the activity is built. It starts the server once per JVM and points the
        // HTTP proxy properties at it, which routes the app's requests there.
        SearchServer.start();
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    /** Idles the main looper until done holds, for up to ten seconds; returns whether it does. */
    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // Idling runs callbacks posted to the main thread, such as search results. Sleeping gives
        // background work time to finish between rounds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    static ListView type(SearchActivity activity, String key, int rows) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.key)).setText(key);
        ListView list = activity.findViewById(R.id.list);
        // Both counts are awaited: the adapter may hold the rows before the ListView has laid them
        // out, and callers read the child views.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == rows && list.getChildCount() == rows));
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void typingAWordShowsARowPerMatchingFoodAndABlankKeyNone() throws Exception {
        // The upper-case key still finds "Boiled egg", because the server lowercases both sides
        // before matching.
        ListView list = type(activity, "EGG", 1);
        assertEquals("Boiled egg", text(list.getChildAt(0), R.id.title));
        assertEquals("Hard boiled", text(list.getChildAt(0), R.id.suggestion));

        // searches now run inside setText, so any that the blank key sends has answered by the idle
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        type(activity, "", 0);
        // Any answer to an earlier search that comes late is delivered here. The count of 0 then
        // shows that none of them refilled the list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() throws Exception {
        // The first page of "rice" fills PAGE_SIZE rows, so the last row is visible once they are
        // laid out.
        ListView list = type(activity, "rice", SearchServer.PAGE_SIZE);
        // Calls the activity's listener directly with an idle state, as if scrolling had stopped
        // at the end.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);

        // 6 is the 5 rows of page one plus the one match on page two. Items 0 and 5 check that the
        // order is kept across pages.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 6));
        assertEquals("Rice porridge", ((SearchBean.FoodInfo) list.getAdapter().getItem(0)).name);
        assertEquals("White rice", ((SearchBean.FoodInfo) list.getAdapter().getItem(5)).name);
    }

    @Test
    public void aRowShowsThePictureTheServerSent() throws Exception {
        ImageView image = type(activity, "apple", 1).getChildAt(0).findViewById(R.id.image);

        // The picture loads asynchronously after the row is shown.
        assertTrue(waitFor(() -> image.getDrawable() != null));
        BitmapDrawable picture = (BitmapDrawable) image.getDrawable();
        // The expected 60 by 40 size is that of the image the server sends, which shows the
        // drawable was decoded from it.
        assertEquals(60, picture.getBitmap().getWidth());
        assertEquals(40, picture.getBitmap().getHeight());
    }

    /** Taps the row and waits for the dialog's unit rows. */
    static Dialog open(ListView list, int row) throws InterruptedException {
        // The adapter is the list's click listener and shows the dialog. getLatestDialog then
        // returns it.
        list.performItemClick(list.getChildAt(row), row, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView units = dialog.findViewById(R.id.content_list);
        // Waits until every unit row is laid out, so unitRow can reach any of them.
        assertTrue(waitFor(() -> units.getChildCount() == units.getAdapter().getCount()));
        return dialog;
    }

    static View unitRow(Dialog dialog, int row) {
        return ((ListView) dialog.findViewById(R.id.content_list)).getChildAt(row);
    }

    static void press(Dialog dialog, int row, int button, int times) {
        for (int i = 0; i < times; i++) {
            unitRow(dialog, row).findViewById(button).performClick();
            // Idling after each click lets the redraw from setCount bind the new text before the
            // next lookup.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Boiled egg's units are piece, gram and half: chooses 2 pieces and 1 half. */
    private Dialog chooseEggs(int closeOrConfirm) throws InterruptedException {
        Dialog dialog = open(type(activity, "egg", 1), 0);
        press(dialog, 0, R.id.plus, 2);
        // "−" on a count of 0 is rejected, so this row stays at "0", as checked below.
        press(dialog, 1, R.id.minus, 1);
        press(dialog, 2, R.id.plus, 1);
        assertEquals("2", text(unitRow(dialog, 0), R.id.count));
        assertEquals("0", text(unitRow(dialog, 1), R.id.count));
        // The id picks which button ends the dialog. Either one must close it.
        dialog.findViewById(closeOrConfirm).performClick();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    private static FoodRecord todayRecord(String unit) {
        List<FoodRecord> records = FoodRecord.getTodayRecord();
        // indexOf relies on FoodRecord equality between new FoodRecord(8, unit) and the stored
        // record for that unit. Returns null when there is none.
        int index = records.indexOf(new FoodRecord(8, unit));
        return index < 0 ? null : records.get(index);
    }

    @Test
    public void confirmingKeepsTheChosenAmountsAsTodaysRecordsAndClosingNothing() throws Exception {
        chooseEggs(R.id.close);
        // Closing the dialog stores nothing.
        assertEquals(List.of(), FoodRecord.getTodayRecord());

        chooseEggs(R.id.confirm);
        // Two records, piece and half. The gram unit, left at 0, gets no record.
        assertEquals(2, FoodRecord.getTodayRecord().size());
        FoodRecord pieces = todayRecord("piece");
        assertEquals(2F, pieces.amount, 0F);
        assertEquals("Boiled egg", pieces.name);
        assertEquals(FoodRecord.getToday(), pieces.date);
        // Date and type come from onChanged filling in a record that has no date.
        assertEquals(FoodRecord.getCurrentType(), pieces.type);
        assertEquals(1F, todayRecord("half").amount, 0F);
    }

    @Test
    public void reopeningShowsTheCountsAndZeroRemovesTheRecord() throws Exception {
        chooseEggs(R.id.confirm);
        Dialog dialog = open(activity.findViewById(R.id.list), 0);
        assertEquals("2", text(unitRow(dialog, 0), R.id.count));
        assertEquals("1", text(unitRow(dialog, 2), R.id.count));

        // Pressing "−" twice takes the pieces from 2 to 0. Confirming then leaves that record out
        // of the list, so onChanged deletes it while the half remains.
        press(dialog, 0, R.id.minus, 2);
        dialog.findViewById(R.id.confirm).performClick();
        assertNull(todayRecord("piece"));
        assertEquals(1F, todayRecord("half").amount, 0F);

        // A new activity reads today's records from the store when it is created, so the counts
        // shown come from the database, not from the old adapter.
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        dialog = open(type(activity, "egg", 1), 0);
        assertEquals("0", text(unitRow(dialog, 0), R.id.count));
        assertEquals("1", text(unitRow(dialog, 2), R.id.count));
    }
}
