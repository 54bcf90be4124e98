package com.gd.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gd.platform.dto.GDServiceScopeInfo;
import com.gd.platform.holder.GDViewHolder;
import com.gd.utils.ResLoader;

import java.util.List;

/**
 * Rows of the server picker's scope list (recommended, then groups of ten). The row of the scope
 * whose servers the grid shows is drawn selected; that is the first one until another is picked.
 */
public class GDServiceScopeAdapter extends GDBaseAdapter<GDServiceScopeInfo> {

    /**
     * Index into the scope list; 0 matches the grid's initial scope.
     */
    private int selectedPosition = 0;

    public GDServiceScopeAdapter(List<GDServiceScopeInfo> list, Context context) {
        super(context, list);
    }

    /**
     * Marks the scope at selectedPosition as the chosen one.
     */
    public void refreshList(int selectedPosition) {
        // The position is not range-checked; a value outside the list leaves no row drawn
        // selected.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, ResLoader.getLayout(context, "gd_service_scope_item"), null);
            holder = new ViewHolder(convertView, context);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GDServiceScopeInfo info = list.get(position);
        // Title and selected state are set on every bind, so a reused row never keeps another
        // scope's look.
        holder.gd_service_scope_name.setText(info.getTitle());
        // The selected look comes from the row layout's state drawables and colours.
        holder.gd_service_scope_name.setSelected(position == selectedPosition);
        return convertView;
    }

    private static class ViewHolder extends GDViewHolder {
        TextView gd_service_scope_name;

        public ViewHolder(View itemView, Context context) {
            super(itemView, context);
        }
    }
}
