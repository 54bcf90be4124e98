/*
 * Lists image folders in a picker. Each row shows the folder name, a cover image loaded through
 * Glide from a local path, the image count, and a mark on the row whose position equals selected.
 */
package com.gd.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gd.platform.dto.GDImageFloder;
import com.gd.platform.holder.GDViewHolder;
import com.gd.utils.ResLoader;

import java.util.List;

public class GDCsListImageDirAdapter extends GDBaseAdapter<GDImageFloder> {
    private static final String TAG = "GDCsListImageDirAdapter";
    /**
     * Defaults to 0, so the first folder is marked until setSelected is called. getView reads it
     * only at bind time, so the list must be refreshed after it changes.
     */
    private int selected;//選中第幾個

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public GDCsListImageDirAdapter(Context context, List<GDImageFloder> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Row views are recycled through their tag, so every visibility and text set below is
        // reapplied on each bind.
        if (convertView == null) {
            convertView = View.inflate(context, ResLoader.getLayout(context, "gd_cs_list_img_dir_item"), null);
            holder = new ViewHolder(convertView, context);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GDImageFloder gdImageFloder = (GDImageFloder) getItem(position);

        //預設不選擇
        holder.gd_select.setVisibility(View.INVISIBLE);
        holder.gd_dir_name.setText(gdImageFloder.getFolderName());
        Glide.with(context).load("file://" + gdImageFloder.getTopImagePath()).placeholder(ResLoader.getDrawable(context, "gd_cs_no_img")).into(holder.gd_dir_img);


        // The count and the localized suffix string are joined with no separator added.
        holder.gd_dir_count.setText(gdImageFloder.getImageCounts() + ResLoader.getString(context, "gd_cs_select_img_piece"));
        //如果等于默认选择
        if (selected == position) {
            holder.gd_select.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    private class ViewHolder extends GDViewHolder {

        TextView gd_dir_name;
        TextView gd_dir_count;
        ImageView gd_dir_img;
        ImageView gd_select;

        public ViewHolder(View itemView, Context context) {
            super(itemView, context);
        }
    }
}
