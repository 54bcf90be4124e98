package com.gd.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gd.platform.dto.GDServerInfo;
import com.gd.platform.holder.GDViewHolder;
import com.gd.utils.ResLoader;

import java.util.List;

/**
 * Grid cells of the server picker for the servers of one scope: the server name, and a maintenance
 * mark on every server whose status is not 1 (open).
 */
public class GDServiceGridViewAdapter extends GDBaseAdapter<GDServerInfo> {

    /**
     * Arguments come in the order list, context, the reverse of GDBaseAdapter.
     */
    public GDServiceGridViewAdapter(List<GDServerInfo> list, Context context) {
        super(context, list);
    }

    /**
     * Shows another scope's servers. The list is swapped, not copied into, because the current one
     * still belongs to its scope.
     */
    public void refreshList(List<GDServerInfo> list) {
        this.list = list;
        // Without this the grid keeps the old row count and may index past the new list.
        notifyDataSetChanged();
    }

    /**
     * Returns the live list the grid shows, so a grid position indexes it directly.
     */
    public List<GDServerInfo> getList() {
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, ResLoader.getLayout(context, "gd_service_grid_item"), null);
            holder = new ViewHolder(convertView, context);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GDServerInfo info = list.get(position);
        holder.gd_service_name.setText(info.getServerName());
        // Status 1 hides the mark; every other value, unknown ones included, shows it.
        holder.gd_service_maintain.setVisibility(info.getStatus() == 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private static class ViewHolder extends GDViewHolder {
        TextView gd_service_name;
        ImageView gd_service_maintain;

        public ViewHolder(View itemView, Context context) {
            super(itemView, context);
        }
    }
}
