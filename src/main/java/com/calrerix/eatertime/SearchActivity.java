/*
 * Connects the key field, the result list and the stored food records. Each edit sends the whole
 * field text to SearchManager, which answers through onResult; the adapter then shows the rows.
 * When scrolling stops on the last row, more() asks for the next page. The adapter is also the
 * list's click handler, and it returns the amounts chosen in its dialog through onChanged, which
 * writes them to the store.
 */
package com.calrerix.eatertime;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.calrerix.eatertime.adapter.SearchAdapter;
import com.calrerix.eatertime.model.FoodRecord;
import com.calrerix.eatertime.model.SearchBean;
import com.calrerix.eatertime.model.SearchManager;

import java.util.List;

/**
 * The launcher screen: a key typed into the EditText searches, the results fill the list, and
 * the amounts chosen in a row's dialog are kept as today's records.
 */
public class SearchActivity extends Activity implements SearchManager.SearchListener,
        SearchAdapter.FoodChangedListener, TextWatcher, AbsListView.OnScrollListener {

    /**
     * Also handles row clicks. It reports the records chosen in its dialog back to onChanged.
     */
    private SearchAdapter mAdapter;
    /**
     * Takes this activity as its listener, so its results arrive at onResult.
     */
    private SearchManager mSearchManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        mAdapter = new SearchAdapter(this);
        // Seeds the adapter with the records stored today, so a new screen shows the counts chosen
        // earlier for a food.
        mAdapter.setFoodRecord(FoodRecord.getTodayRecord());
        mAdapter.setFoodChangedListener(this);
        mSearchManager = new SearchManager(this);

        ListView listView = findViewById(R.id.list);
        listView.setAdapter(mAdapter);
        // Row clicks go to the adapter, not to this activity.
        listView.setOnItemClickListener(mAdapter);
        // This activity's scroll callback is what asks for further pages.
        listView.setOnScrollListener(this);
        ((EditText) findViewById(R.id.key)).addTextChangedListener(this);
    }

    @Override
    public void onResult(List<SearchBean.FoodInfo> list) {
        mAdapter.setList(list);
        // Without this call the ListView keeps drawing the old rows.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Dates new records, saves every listed record and deletes today's records that left the list.
     */
    @Override
    public void onChanged(List<FoodRecord> records) {
        for (FoodRecord record : records) {
            // A record with no date has not been dated here yet. It gets today's date and the
            // current type once, so saving a stored record again keeps its own date and type.
            if (record.date == null) {
                record.date = FoodRecord.getToday();
                record.type = FoodRecord.getCurrentType();
            }
            record.save();
        }
        // contains uses FoodRecord equality, so a stored record that equals a listed one is kept.
        // Any other record stored for today, such as one whose count went to 0 in the dialog, is
        // deleted.
        for (FoodRecord record : FoodRecord.getTodayRecord()) {
            if (!records.contains(record)) {
                record.delete();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // This runs on every edit with the full text, including an empty string when the field is
        // cleared.
        mSearchManager.search(editable.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging needs scrolling to have stopped with the last row visible. The count check
        // matters for an empty list: there the last visible position is -1, which equals count - 1
        // = -1, so without it an empty list would ask for more.
        if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            mSearchManager.more();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
