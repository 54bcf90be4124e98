/*
 * Lists game gift packages as rows with a Glide-loaded icon and a title, recycling row views
 * through a holder stored in each view's tag.
 */
package com.gd.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gd.platform.dto.GDGameGiftData;
import com.gd.platform.holder.GDViewHolder;
import com.gd.utils.ResLoader;

import java.util.List;

public class GDGameGiftAdapter extends GDBaseAdapter {
    public GDGameGiftAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, ResLoader.getLayout(context, "gd_game_gift_item"), null);
            holder = new ViewHolder(convertView, context);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads the raw list inherited from GDBaseAdapter and casts each element, so every element
        // must be a GDGameGiftData.
        GDGameGiftData gdGameGiftData = (GDGameGiftData) list.get(position);

        // The same drawable serves as the placeholder while loading and as the fallback when
        // loading fails. centerCrop fills the icon view.
        Glide.with(context)
                .load(gdGameGiftData.getIcon())
                .centerCrop()
                .placeholder(ResLoader.getDrawable(context, "gd_cs_online_img_icon"))
                .error(ResLoader.getDrawable(context, "gd_cs_online_img_icon"))
                .into(holder.gd_game_icon);

        // The title text comes from the package name field.
        holder.gd_game_title.setText(gdGameGiftData.getPackageName());

        return convertView;
    }

    public class ViewHolder extends GDViewHolder {
        private ImageView gd_game_icon;
        private TextView gd_game_title;

        public ViewHolder(View itemView, Context context) {
            super(itemView, context);
        }
    }

}
