package com.gd.platform.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gd.platform.activity.GdGameSystemMessageDetailActivity;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.db.GDSystemMessageRecordDb;
import com.gd.platform.dto.GDGameSystemMessageData;
import com.gd.platform.holder.GDViewHolder;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDMessageHandler;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.GDUtil;
import com.gd.utils.ResLoader;

import java.util.List;

/**
 * Rows of the system message list: title, time and an unread dot. Tapping a row opens the message
 * detail; an unread message is first marked read in the local record and the member centre is told
 * through GDMessageHandler (what 1, obj = position) so it can lower its badge.
 */
public class GDGameSystemMessageAdapter extends GDBaseAdapter<GDGameSystemMessageData> {

    public GDGameSystemMessageAdapter(Context context, List<GDGameSystemMessageData> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, ResLoader.getLayout(context, "gd_game_system_message_item"), null);
            holder = new ViewHolder(convertView, context);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GDGameSystemMessageData data = list.get(position);
        holder.gd_system_message_title.setText(data.getTitle());
        holder.gd_system_message_time.setText(GDTimeUtil.formatTime(data.getCreateTime()));
        // INVISIBLE rather than GONE keeps the dot's space, so read and unread rows line up.
        holder.gd_system_message_point.setVisibility(
                data.getIsRead() == GDSystemMessageRecordDb.READ ? View.INVISIBLE : View.VISIBLE);
        // The listener is set on every bind so a recycled row acts on the message and position it
        // now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tap on an unread message updates the record and sends the notice;
                // a read message just opens.
                if (data.getIsRead() != GDSystemMessageRecordDb.READ) {
                    // The in-memory item is flagged first so the redraw below already hides its
                    // dot.
                    data.setIsRead(GDSystemMessageRecordDb.READ);
                    GDAppInfo.getInstance().updateSystemMessage(context, data.getId(), GDSystemMessageRecordDb.READ);
                    notifyDataSetChanged();
                    // The member centre's list has the same order, so the position names the same
                    // message there.
                    Handler handler = GDMessageHandler.getInstance().getHandler();
                    // With no handler registered, only the local record and this list change.
                    if (handler != null) {
                        handler.obtainMessage(1, position).sendToTarget();
                    }
                }
                // The detail screen opens whether or not the message was unread.
                Intent intent = new Intent(context, GdGameSystemMessageDetailActivity.class);
                intent.putExtra("data", GDUtil.toExtraJson("data", data));
                GDPluginActivityHelper.startActivity(context, intent);
            }
        });
        return convertView;
    }

    private static class ViewHolder extends GDViewHolder {
        TextView gd_system_message_title;
        TextView gd_system_message_time;
        ImageView gd_system_message_point;

        public ViewHolder(View itemView, Context context) {
            super(itemView, context);
        }
    }
}
