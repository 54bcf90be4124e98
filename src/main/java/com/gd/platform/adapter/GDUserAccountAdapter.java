package com.gd.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dialog.GDUserAccountPop;
import com.gd.platform.dto.GDUserRecordInfo;
import com.gd.platform.holder.GDViewHolder;
import com.gd.platform.util.GDUtil;
import com.gd.utils.ResLoader;

import java.util.List;

/**
 * Rows of the saved-account drop-down. Tapping a row selects that account and closes the popup;
 * the delete icon removes the saved record from the database and from the list, then reports it.
 */
public class GDUserAccountAdapter extends GDBaseAdapter<GDUserRecordInfo> {

    private final GDUserAccountPop pop;

    /**
     * The list is the popup's own list, so rows removed here are gone from the popup too.
     */
    public GDUserAccountAdapter(Context context, List<GDUserRecordInfo> list, GDUserAccountPop pop) {
        super(context, list);
        this.pop = pop;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, ResLoader.getLayout(context, "gd_login_account_item"), null);
            holder = new ViewHolder(convertView, context);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GDUserRecordInfo info = list.get(position);
        // The icon depends on both the login type and the third-party type of the record.
        GDUtil.setLoginTypeIcon(info.getUserLoginType(), holder.gd_account_icon, info.getThirdType());
        holder.gd_account_name.setText(info.getUserName());
        // Listeners are set on every bind so a reused row always acts on the record it shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.selectListener.onSelect(info);
                pop.dismiss();
            }
        });
        holder.gd_account_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is keyed by user id and user name, as GDUserRecordDb.delete expects.
                GDAppInfo.getInstance().deleteUserRecord(context, info.getUserId(), info.getUserName());
                // Removes the shown record object from the shared list; the database record was
                // already deleted above.
                list.remove(info);
                notifyDataSetChanged();
                // The listener is told after the row is gone, so it sees the shortened list.
                pop.selectListener.onDelete(info);
            }
        });
        return convertView;
    }

    private static class ViewHolder extends GDViewHolder {
        ImageView gd_account_icon;
        TextView gd_account_name;
        ImageView gd_account_delete;

        public ViewHolder(View itemView, Context context) {
            super(itemView, context);
        }
    }
}
