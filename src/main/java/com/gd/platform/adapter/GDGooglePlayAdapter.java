/*
 * Shows Google Play purchase items. Each row has a Glide-loaded icon, a description, an offer
 * description and a buy label whose price text is coloured in two parts. Items are supplied with
 * setItems after construction, and getView reads them by position. The class is marked deprecated.
 */
package com.gd.platform.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gd.platform.action.GDGooglePayAction;
import com.gd.platform.holder.GDViewHolder;
import com.gd.sdk.dto.GDGpPayItem;
import com.gd.utils.ResLoader;

import java.util.List;

/**
 * ClassName GooglePlayAdapter get google pay list
 *
 */
@Deprecated
public class GDGooglePlayAdapter extends BaseAdapter {
    /**
     * Items stay null until set, and must be set before the list asks for a count.
     */
    private Context context;
    private List<GDGpPayItem> items;
    private GDGooglePayAction action;

    public GDGooglePlayAdapter(Context context) {
        this.context = context;
    }

    public List<GDGpPayItem> getItems() {
        return items;
    }

    public void setItems(List<GDGpPayItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException while items is still unset.
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GDGpPayItem item = this.items.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(this.context,
                    ResLoader.getId(this.context, "layout", "gd_pay_gp_item_list"),
                    null);
            holder = new ViewHolder(convertView, this.context);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null icon is replaced by an empty string, so Glide is never given a null model. The
        // placeholder shows until loading finishes.
        Glide.with(this.context)
                .load(item.getIcon() == null ? "" : item.getIcon())
                .placeholder(ResLoader.getDrawable(this.context, "gd_pay_gp_default_icon"))
                .into(holder.gd_gp_pay_icon);
        holder.gd_gp_pay_item_title.setText(item.getDescription());
        holder.gd_gp_pay_item_description.setText(item.getActiveDescription());
        // getCoin must start with the currency text, then one separator character, then the
        // amount. For "USD 0.99" with currency "USD", characters 0–3 take the title colour and 4–8
        // take the money colour, leaving the separator at index 3 uncoloured. A coin string
        // shorter than the currency length plus one makes setSpan throw.
        SpannableStringBuilder style = new SpannableStringBuilder(item.getCoin());
        // title
        ForegroundColorSpan spanTitle = new ForegroundColorSpan(ResLoader.getColor(this.context, "gd_gp_pay_item_title"));
        // money
        ForegroundColorSpan spanMoney = new ForegroundColorSpan(ResLoader.getColor(this.context, "gd_gp_pay_item_money"));
        style.setSpan(spanTitle, 0, item.getCurrency().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(spanMoney, item.getCurrency().length() + 1, item.getCoin().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.gd_gp_buy.setText(style);

        // The buy label gets a listener on every bind, replacing any listener left from the row's
        // earlier item.
        holder.gd_gp_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }


    class ViewHolder extends GDViewHolder {

        private ImageView gd_gp_pay_icon;
        private TextView gd_gp_pay_item_title;
        private TextView gd_gp_pay_item_description;
        private TextView gd_gp_buy;

        public ViewHolder(View itemView, Context context) {
            super(itemView, context);
        }
    }
}
