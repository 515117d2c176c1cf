/*
 * Runs a paged food search in the background and collects every loaded page into one list. search
 * starts over at page 1, and more asks for the next page of the same key. Each finished request
 * appends its foods and reports the whole list to the SearchListener. Only one request runs at a
 * time, because starting another cancels the one before it.
 */
package com.calrerix.eatertime.model;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calrerix.eatertime.utils.AppUtils;
import com.calrerix.eatertime.utils.NetworkUtils;
import com.calrerix.eatertime.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchManager {
    private String mKey = null;
    private int mPage = 1;
    private List<SearchBean.FoodInfo> mData = new ArrayList<>();
    private SearchListener mListener;

    /**
     * The request in flight, or null once it has finished.
     */
    private AsyncTask<Void, Void, List<SearchBean.FoodInfo>> mTask = null;

    public SearchManager(SearchListener listener) {
        mListener = listener;
    }


    public void search(String key) {
        mKey = key;
        // a new query starts from an empty result list
        mData.clear();
        // An empty key reports an empty list at once, and no search runs or stays running for it.
        if (TextUtils.isEmpty(mKey)) {
            if (mTask != null) {
                mTask.cancel(true);
            }
            mListener.onResult(mData);
            return;
        }

        mPage = 1;
        doSearch();
    }

    /**
     * Does nothing until a non-empty key is set.
     */
    public void more() {

        if (!TextUtils.isEmpty(mKey)) {
            mPage += 1;
            doSearch();
        }

    }


    private void doSearch() {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the superseded
        // request adds nothing to mData.
        if (mTask != null) {
            mTask.cancel(true);

        }
        mTask = new AsyncTask<Void, Void, List<SearchBean.FoodInfo>>() {
            @Override
            protected List<SearchBean.FoodInfo> doInBackground(Void... voids) {
                String url = "http://www.search-host.example/cy/eatertime/v1/search.php";
                Map<String, Object> map = new HashMap<>();
                map.put("query", mKey);
                map.put("page", mPage);
                map.put("uid", AppUtils.UID);
                try {
                    String json = NetworkUtils.get(url, map);

                    SearchBean bean = new Gson().fromJson(json, SearchBean.class);

                    LogUtils.d(bean);

                    // A response without foods returns null, as does a network error, and
                    // onPostExecute treats both as a failed page.
                    if (bean != null && bean.foods != null) {
                        return Arrays.asList(bean.foods);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<SearchBean.FoodInfo> foodInfos) {
                if (foodInfos != null) {
                    mData.addAll(foodInfos);
                } else if (mPage > 1) {
                    // the page didn't come, so the next more() asks for it again
                    mPage -= 1;
                }
                // The listener gets mData itself, the same list object on every call.
                mListener.onResult(mData);
                mTask = null;
            }
        };
        mTask.execute();
    }

    public interface SearchListener {
        public void onResult(List<SearchBean.FoodInfo> list);
    }
}
