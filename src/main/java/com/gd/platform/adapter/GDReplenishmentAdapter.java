/*
 * Lists replenishment records in a ListView on top of GDBaseAdapter, which supplies the context
 * and the list. Each row shows amount with currency, title, refunded order id and two formatted
 * times. The row's button passes its position to GooglePayReplenishmentCallBack.buy. Rows are
 * recycled through a holder kept in the convertView tag.
 */
package com.gd.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gd.platform.dto.GDReplenishmentListData;
import com.gd.platform.holder.GDViewHolder;
import com.gd.platform.util.GDTimeUtil;
import com.gd.utils.ResLoader;

import java.util.List;

public class GDReplenishmentAdapter extends GDBaseAdapter<GDReplenishmentListData> {
    private GooglePayReplenishmentCallBack mCallBack;

    /**
     * The callback must be non-null, since each button click calls it directly.
     */
    public GDReplenishmentAdapter(Context context, List<GDReplenishmentListData> list, GooglePayReplenishmentCallBack callBack) {
        super(context, list);
        this.mCallBack = callBack;
    }

    @Override
    public View getView(int position, View view1, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view1 == null) {
            view1 = View.inflate(context, ResLoader.getLayout(context, "gd_replenishment_item"), null);
            holder = new ViewHolder(view1, context);
            view1.setTag(holder);

        } else {
            holder = (ViewHolder) view1.getTag();
        }
        final GDReplenishmentListData item = list.get(position);

        // The currency comes first with two spaces before the amount, for example "USD  4.99".
        holder.gd_replenishment_item_amount.setText(item.getCurrency() + "  " + item.getAmount());
        holder.gd_replenishment_item_title.setText(item.getItemTitle());
        holder.gd_replenishment_order.setText(ResLoader.getString(context, "gd_replenishment_item_order") + " " + item.getRefundGdorderid());
        // Each time value is turned into a string by concatenating it with "" before it is handed
        // to the single-argument GDTimeUtil.formatTime.
        holder.gd_replenishment_order_time.setText(ResLoader.getString(context, "gd_replenishment_item_order_time") + " " + GDTimeUtil.formatTime(item.getStoredTime() + ""));
        holder.gd_replenishment_refund_time.setText(ResLoader.getString(context, "gd_replenishment_item_time") + " " + GDTimeUtil.formatTime(item.getRefundTime() + ""));
        // The listener is reattached on every bind so that a recycled button reports this row's
        // position, not the one it was first created for.
        holder.gd_replenishment_item_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallBack.buy(position);
            }
        });
        return view1;
    }

    /**
     * The caller resolves the position back to an entry in its own list.
     */
    public static interface GooglePayReplenishmentCallBack {
        void buy(int position);
    }

    public static class ViewHolder extends GDViewHolder {
        private TextView gd_replenishment_item_amount;
        private TextView gd_replenishment_item_title;
        private TextView gd_replenishment_order;
        private TextView gd_replenishment_order_time;
        private TextView gd_replenishment_refund_time;
        private Button gd_replenishment_item_now;

        public ViewHolder(View view, Context context) {
            super(view, context);
        }
    }
}
