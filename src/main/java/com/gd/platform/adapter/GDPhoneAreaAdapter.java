package com.gd.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gd.platform.dto.GDPhoneAreaCodeInfo;
import com.gd.platform.holder.GDViewHolder;
import com.gd.utils.ResLoader;

import java.util.List;

/**
 * Rows of the phone area-code drop-down; each row reads like the picked label, name + "+" + code.
 */
public class GDPhoneAreaAdapter extends GDBaseAdapter<GDPhoneAreaCodeInfo> {

    public GDPhoneAreaAdapter(Context context, List<GDPhoneAreaCodeInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, ResLoader.getLayout(context, "gd_phone_area_item"), null);
            holder = new ViewHolder(convertView, context);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GDPhoneAreaCodeInfo info = list.get(position);
        // Name and code are joined with no space: name "Japan" with value "81" shows as
        // "Japan+81".
        holder.gd_phone_area_name.setText(info.getName() + "+" + info.getValue());
        return convertView;
    }

    private static class ViewHolder extends GDViewHolder {
        TextView gd_phone_area_name;

        public ViewHolder(View itemView, Context context) {
            super(itemView, context);
        }
    }
}
