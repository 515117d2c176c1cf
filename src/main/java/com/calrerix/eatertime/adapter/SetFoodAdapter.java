/*
 * Holds the units of one food and an int array of counts, indexed by the same position as the
 * units. setList replaces both at once, so their lengths always match. setCount changes one count
 * and redraws. Each row's holder is the click listener for that row's two buttons and remembers
 * the position it last showed.
 */
package com.calrerix.eatertime.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrerix.eatertime.R;
import com.calrerix.eatertime.model.SearchBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per unit of a food, in order, each with a count that "−" lowers (not below 0) and "+"
 * raises.
 */
public class SetFoodAdapter extends BaseAdapter {

    /**
     * Empty lists from the start, so a call to getCount(int) before setList throws
     * ArrayIndexOutOfBoundsException.
     */
    private List<SearchBean.UnitInfo> mUnits = new ArrayList<>();
    private int[] mCounts = new int[0];

    /**
     * Every count starts at 0.
     */
    public void setList(List<SearchBean.UnitInfo> list) {
        mUnits.clear();
        mUnits.addAll(list);
        // A new array drops every earlier count, even when the same units are set again.
        mCounts = new int[list.size()];
        notifyDataSetChanged();
    }

    /**
     * The position must lie within the current list. The value is stored as given, and only the
     * holder keeps it from going below 0.
     */
    public void setCount(int position, int count) {
        mCounts[position] = count;
        notifyDataSetChanged();
    }

    /**
     * This gives the chosen count for a row; getCount() gives the number of rows.
     */
    public int getCount(int position) {
        return mCounts[position];
    }

    @Override
    public int getCount() {
        return mUnits.size();
    }

    @Override
    public SearchBean.UnitInfo getItem(int i) {
        return mUnits.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a newly inflated row gets its listeners and holder. A recycled row reuses the
        // holder stored in its tag.
        if (view == null) {
            view = View.inflate(viewGroup.getContext(), R.layout.item_set_food, null);
            holder = new ViewHolder();

            holder.unit = view.findViewById(R.id.unit);
            holder.count = view.findViewById(R.id.count);
            // One holder listens to both buttons and tells them apart by view id in onClick.
            view.findViewById(R.id.minus).setOnClickListener(holder);
            view.findViewById(R.id.plus).setOnClickListener(holder);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Set on every bind because a recycled row may have shown another unit. Without it, the
        // buttons would change the old row's count.
        holder.position = i;
        holder.unit.setText(getItem(i).unitname);
        holder.count.setText(String.valueOf(mCounts[i]));

        return view;
    }

    private class ViewHolder implements View.OnClickListener {
        TextView unit, count;
        int position;

        @Override
        public void onClick(View view) {
            // For example, a count of 0 with "−" gives -1, which is rejected, so nothing changes.
            // "+" gives 1, which is stored, and the list redraws.
            int count = mCounts[position] + (view.getId() == R.id.plus ? 1 : -1);
            if (count >= 0) {
                setCount(position, count);
            }
        }
    }
}
