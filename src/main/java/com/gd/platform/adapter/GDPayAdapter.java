/*
 * Shows payment options in a ListView, with a name and an icon per item. The constructor takes a
 * list of lists and shows the first one. setItems swaps in another list, and the caller must then
 * call notifyDataSetChanged. Icons load through Glide: type 1 loads the item's picture URL, while
 * types 0, 2 and 3 load an empty path so that their named placeholder drawable is shown.
 */
package com.gd.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gd.platform.dto.GDPayItem;
import com.gd.platform.holder.GDViewHolder;
import com.gd.utils.ResLoader;

import java.util.List;

public class GDPayAdapter extends BaseAdapter {
    private Context context;
    private List<GDPayItem> items;
    /**
     * Only element 0 is read here, in the constructor.
     */
    private List<List> allList;
    private int index = 0;

    public GDPayAdapter(Context context, List<List> allList) {
        this.context = context;
        this.allList = allList;
        // allList must hold at least one list or get(0) throws. The raw List is assigned
        // unchecked, so a wrong element type only fails later, in getView.
        this.items = allList.get(0);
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
        GDPayItem item = items.get(i);
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, ResLoader.getId(context, "layout", "gd_pay_list_item"), null);
            holder = new ViewHolder(view, context);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.gd_pay_type_name.setText(item.getName());
        // An empty load with no placeholder replaces whatever a recycled ImageView was showing, so
        // a type outside 0 to 3 ends with this blank result.
        Glide.with(context).load("").into(holder.gd_pay_type);
        switch (item.getType()) {
            case 0:
                Glide.with(context).load("")
                        .placeholder(ResLoader.getDrawable(context, "gd_pay_gp_icon")).into(holder.gd_pay_type);
                break;
            case 1:
                // Only type 1 uses a remote image, and it has no placeholder while loading.
                Glide.with(context)
                        .load(item.getPicUrl())
                        .into(holder.gd_pay_type);
                break;
            case 2:
                Glide.with(context).load("").
                        placeholder(ResLoader.getDrawable(context, "gd_pay_more"))
                        .into(holder.gd_pay_type);
                break;
            case 3:
                Glide.with(context)
                        .load("")
                        .placeholder(ResLoader.getDrawable(context, "gd_ttz_icon"))
                        .into(holder.gd_pay_type);
                break;
            default:
                break;
        }
        return view;
    }

    public void setItems(List<GDPayItem> items) {
        // Only replaces the reference; the ListView keeps showing stale rows until the adapter is
        // notified.
        this.items = items;
    }

    class ViewHolder extends GDViewHolder {
        private TextView gd_pay_type_name;
        private ImageView gd_pay_type;

        public ViewHolder(View view, Context context) {
            super(view, context);
        }
    }
}
