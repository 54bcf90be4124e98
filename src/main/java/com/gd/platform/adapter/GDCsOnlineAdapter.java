package com.gd.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gd.platform.dto.GDQuestionInfo;
import com.gd.platform.holder.GDViewHolder;
import com.gd.utils.ResLoader;

import java.util.List;

/**
 * Rows of the customer-service ticket list: the question title and whether it is still open or
 * completed (status 2, the same value that closes the conversation on the detail screen).
 */
public class GDCsOnlineAdapter extends GDBaseAdapter<GDQuestionInfo> {

    public GDCsOnlineAdapter(Context context, List<GDQuestionInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is no recycled view; the holder travels as the view's
        // tag.
        if (convertView == null) {
            convertView = View.inflate(context, ResLoader.getLayout(context, "gd_cs_online_item"), null);
            holder = new ViewHolder(convertView, context);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GDQuestionInfo info = list.get(position);
        // Title and status are set on every bind because rows are reused for other tickets.
        holder.gd_cs_online_item_title.setText(info.getTitle());
        holder.gd_cs_online_item_status.setText(ResLoader.getString(context,
                info.getStatus() == 2 ? "gd_cs_online_status_completed" : "gd_cs_online_status_processing"));
        return convertView;
    }

    private static class ViewHolder extends GDViewHolder {
        TextView gd_cs_online_item_title;
        TextView gd_cs_online_item_status;

        public ViewHolder(View itemView, Context context) {
            super(itemView, context);
        }
    }
}
