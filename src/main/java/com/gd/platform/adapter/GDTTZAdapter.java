/*
 * Shows GDGpPayItem entries in a ListView as single text rows with each item's description,
 * reusing rows through a holder in the convertView tag. setItems replaces the list, and the caller
 * must then call notifyDataSetChanged. getItem returns null and getItemId returns 0 for every row,
 * so callers read entries from getItems by position.
 */
package com.gd.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gd.platform.holder.GDViewHolder;
import com.gd.sdk.dto.GDGpPayItem;
import com.gd.utils.ResLoader;

import java.util.List;

public class GDTTZAdapter extends BaseAdapter {
    private Context context;
    private List<GDGpPayItem> items;

    public GDTTZAdapter(Context context, List<GDGpPayItem> items) {
        this.context = context;
        this.items = items;
    }

    public List<GDGpPayItem> getItems() {
        return items;
    }

    public void setItems(List<GDGpPayItem> items) {
        // Swaps only the reference; the shown rows stay stale until the adapter is notified.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GDGpPayItem item = items.get(i);
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, ResLoader.getId(context, "layout", "gd_ttz_item_list"), null);
            holder = new ViewHolder(view, context);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Only the description is shown; no other field of the item reaches the row.
        holder.gd_ttz_pay_item_title.setText(item.getDescription());
        return view;
    }

    class ViewHolder extends GDViewHolder {
        private TextView gd_ttz_pay_item_title;

        public ViewHolder(View view, Context context) {
            super(view, context);
        }
    }
}
