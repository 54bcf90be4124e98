package com.gd.platform.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of items; subclasses build the rows in getView.
 */
public abstract class GDBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> list;

    public GDBaseAdapter(Context context, List<T> list) {
        this.context = context;
        // The list is kept by reference, not copied; changes the caller makes show after
        // notifyDataSetChanged.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are removed.
        return position;
    }
}
