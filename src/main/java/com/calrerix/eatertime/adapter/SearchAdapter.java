/*
 * Shows food search results in a list and, when a row is tapped, opens a dialog where the user
 * sets an amount for each serving unit of that food. The adapter keeps two lists: the results from
 * setList and the user's food records from setFoodRecord. The dialog reads the existing records to
 * preset each unit's amount. On confirm it adds, updates or removes records in that same list,
 * keyed by food id and unit name, then passes the list to the FoodChangedListener.
 */
package com.calrerix.eatertime.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrerix.eatertime.R;
import com.calrerix.eatertime.model.FoodRecord;
import com.calrerix.eatertime.model.SearchBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class SearchAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * Rows shown by the list; setList replaces its contents, and every position used by the
     * adapter and dialog indexes into this list.
     */
    private List<SearchBean.FoodInfo> mSearchList = new ArrayList<>();
    private Context mContext;

    /**
     * Records being edited, matched against dialog rows through FoodRecord.equals, which compares
     * only fid and unit.
     */
    private List<FoodRecord> mRecord = new ArrayList<>();
    private FoodChangedListener mListener;
    public SearchAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null list leaves the results empty.
     */
    public void setList(List<SearchBean.FoodInfo> list) {
        mSearchList.clear();
        if (list != null) mSearchList.addAll(list);
    }

    @Override
    public int getCount() {
        return mSearchList.size();
    }

    @Override
    public SearchBean.FoodInfo getItem(int i) {
        return mSearchList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; recycled rows carry their
        // ViewHolder as the tag, so the view lookups run once per row view.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_search, null);
            holder = new ViewHolder();


            holder.contentImage = view.findViewById(R.id.image);
            holder.addImage = view.findViewById(R.id.add);
            holder.title = view.findViewById(R.id.title);
            holder.description = view.findViewById(R.id.suggestion);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        SearchBean.FoodInfo bean = getItem(i);

        holder.title.setText(bean.name);
        holder.description.setText(bean.desc);

        FinalBitmap.getInstance().display(holder.contentImage, bean.pic);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        openDialog(i);
    }

    private Dialog mDialog = null;

    /**
     * Each tap builds a new dialog and stores it in mDialog, the field that closeDialog dismisses.
     */
    private void openDialog(int position) {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_search, null);
        // The holder wires its views and click listeners itself; nothing else keeps a reference to
        // it.
        new DialogHolder(view, position);

        mDialog.setContentView(view);
        mDialog.show();

    }


    /**
     * Binds one food's units in the dialog; mPosition is the row in mSearchList that the dialog
     * was opened for.
     */
    private class DialogHolder implements View.OnClickListener {
        public View mCloseBtn, mConfirmBtn, mContentView;
        public ImageView mImage;
        public TextView mTitle;
        public ListView mListView;
        public SetFoodAdapter mFoodAdapter = new SetFoodAdapter();
        private int mPosition;

        public DialogHolder(View contentView, int position) {
            mContentView = contentView;
            mPosition = position;
            mTitle = mContentView.findViewById(R.id.title);
            mImage = mContentView.findViewById(R.id.foodImage);
            mCloseBtn = mContentView.findViewById(R.id.close);
            mConfirmBtn = mContentView.findViewById(R.id.confirm);
            mListView = mContentView.findViewById(R.id.content_list);
            mListView.setAdapter(mFoodAdapter);

            mCloseBtn.setOnClickListener(this);
            mConfirmBtn.setOnClickListener(this);

            // 绑定数据
            SearchBean.FoodInfo bean = mSearchList.get(position);
            mFoodAdapter.setList(Arrays.asList(bean.units));
            mTitle.setText(bean.name);
            FinalBitmap.getInstance().display(mImage, bean.pic);

            // Presets each unit row with the amount already recorded for the same food id and unit
            // name; the cast drops any fraction, so an amount of 1.5 shows as 1.
            for (int i = 0; i < bean.units.length; i++) {
                int index = mRecord.indexOf(new FoodRecord(bean.id, bean.units[i].unitname));
                if (index >= 0) {
                    mFoodAdapter.setCount(i, (int) mRecord.get(index).amount);
                }
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.close:
                    closeDialog();
                    break;
                case R.id.confirm:
                    closeDialog();
                    changeRecord();
                    break;
            }
        }

        /**
         * Clearing mDialog after dismissing makes a second call do nothing.
         */
        public void closeDialog() {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
        }

        /**
         * Walks the unit rows in order, so row i matches bean.units[i].
         */
        private void changeRecord() {
            for (int i = 0; i < mFoodAdapter.getCount(); i++) {
                int count = mFoodAdapter.getCount(i);
                SearchBean.FoodInfo bean = mSearchList.get(mPosition);
                SearchBean.UnitInfo unit = bean.units[i];

                FoodRecord record = new FoodRecord(bean.id, unit.unitname);
                int index = mRecord.indexOf(record);
                // For an existing record, a zero count removes it and any other count overwrites
                // its amount in place; setFoodRecord copies references, so the caller's record
                // objects change too.
                if (index >= 0) {
                    record = mRecord.get(index);
                    if (count == 0) {
                        mRecord.remove(index);
                    } else {
                        record.amount = count;
                    }

                } else {
                    // With no existing record, a zero count adds nothing; otherwise a new record
                    // gets the food's name and calories and the unit's eat_weight. For example,
                    // counts 0 and 2 for a food with no records add one record, for the second
                    // unit, with amount 2.
                    if (count == 0) {
                        continue;
                    }

                    record.name = bean.name;
                    record.cal = bean.cal;
                    record.amount = count;
                    record.eat_weight = unit.eat_weight;
                    mRecord.add(record);
                }
            }

            // The listener receives the adapter's own record list, not a copy.
            if (mListener != null) {
                mListener.onChanged(mRecord);
            }
        }
    }




    private class ViewHolder {
        ImageView contentImage,addImage;
        TextView title, description;
    }

    /**
     * Copies the elements into mRecord; the list passed in is not kept.
     */
    public void setFoodRecord(List<FoodRecord> records) {
        mRecord.clear();
        mRecord.addAll(records);
    }

    public interface FoodChangedListener {
        public void onChanged(List<FoodRecord> records);
    }

    public void setFoodChangedListener(FoodChangedListener listener) {
        mListener = listener;
    }
}
