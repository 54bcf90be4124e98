/*
 * Shows the accounts bound to a login as a RecyclerView list. Each GDBindingAccount's numeric type
 * selects a label string and an icon drawable, which ResLoader looks up by name, and phone or
 * email entries also show the account name. The row layout is picked from the list size each time
 * a holder is created. A tap on a row sends the holder's current layout position to the
 * OnItemClickedListener given to the constructor. The adapter keeps the caller's list by
 * reference, so changes to that list appear only after the caller notifies the adapter.
 */
package com.gd.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gd.annotation.ViewFinder;
import com.gd.platform.dto.GDBindingAccount;
import com.gd.utils.ResLoader;
import com.gd.utils.ViewUtilV2;

import java.util.List;

public class GDBindingAccountViewAdapter extends RecyclerView.Adapter<GDBindingAccountViewAdapter.ViewHolder> {

    /**
     * The constructor sets this, but onCreateViewHolder recomputes it from the list size, so the
     * value passed in lasts only until the first holder is created.
     */
    private boolean mIsGridLayout;
    private final Context mContext;
    private final List<GDBindingAccount> mList;
    private final GDBindingAccountViewAdapter.OnItemClickedListener mListener;


    public GDBindingAccountViewAdapter(Context context, List<GDBindingAccount> list, boolean isGridLayout, OnItemClickedListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
        mIsGridLayout = isGridLayout;
    }

    @NonNull
    @Override
    public GDBindingAccountViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // More than four accounts selects "gd_binding_account_item", and four or fewer selects
        // "gd_binding_account_item_grid". For example, 5 items gives true and so
        // "gd_binding_account_item". Holders created before the list size changes keep the layout
        // they were inflated with.
        mIsGridLayout = mList.size() > 4;
        String layoutName = mIsGridLayout ? "gd_binding_account_item" : "gd_binding_account_item_grid";
        View view = LayoutInflater.from(parent.getContext())
                .inflate(ResLoader.getId(mContext, "layout", layoutName), parent, false);
        return new ViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull GDBindingAccountViewAdapter.ViewHolder holder, final int position) {
        GDBindingAccount value = mList.get(position);
        String name;
        // Stays empty for every type except phone (4) and email (3), so social-channel rows show
        // only their channel label.
        String accountName = "";
        int type = value.type;
        String accountName1 = value.accountName;
        // 0 means no drawable was chosen. Only the default branch for unknown types leaves it at
        // 0, and the icon is then hidden below.
        int icon = 0;

        switch (type) {
            case 4:
                name = ResLoader.getString(mContext, "gd_phone_icon");
                accountName = accountName1;
                icon = ResLoader.getDrawableId(mContext, "gd_phone_icon");
                break;
            case 3:
                name = ResLoader.getString(mContext, "gd_email_icon");
                accountName = accountName1;
                icon = ResLoader.getDrawableId(mContext, "gd_email_icon");
                break;
            case 5:
                name = ResLoader.getString(mContext, "gd_facebook");
                icon = ResLoader.getDrawableId(mContext, "gd_fb_icon");
                break;
            case 7:
                name = ResLoader.getString(mContext, "gd_twitter");
                icon = ResLoader.getDrawableId(mContext, "gd_twitter_icon");
                break;
            case 6:
                name = ResLoader.getString(mContext, "gd_line");
                icon = ResLoader.getDrawableId(mContext, "gd_line_icon");
                break;
            case 8:
                name = ResLoader.getString(mContext, "gd_google");
                icon = ResLoader.getDrawableId(mContext, "gd_google_icon");
                break;
            case 9:
                name = ResLoader.getString(mContext, "gd_apple");
                icon = ResLoader.getDrawableId(mContext, "gd_apple_icon");
                break;
            case 11:
                name = ResLoader.getString(mContext, "gd_whatsapp");
                icon = ResLoader.getDrawableId(mContext, "gd_whatsapp_icon");
                break;
            default:
                name = "Unknown";
                break;
        }

        // Both branches set the visibility, so a recycled holder never keeps the icon state of an
        // earlier row. INVISIBLE rather than GONE keeps the icon's space in the layout.
        if (icon == 0) {
            holder.binding_account_item_channel_iv.setVisibility(View.INVISIBLE);
        } else {
            holder.binding_account_item_channel_iv.setVisibility(View.VISIBLE);
            holder.binding_account_item_channel_iv.setImageDrawable(ResLoader.getDrawable(mContext, icon));
        }
        holder.binding_account_item_channel_tv.setText(name);
        holder.binding_account_item_name_tv.setText(accountName);
        // A new listener is attached on every bind. The position is read with getLayoutPosition at
        // click time, not from the bound position, so it reflects where the row is now. mListener
        // must be non-null.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClicked(holder.getLayoutPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds a row's icon, channel label and account-name views. The constructor passes this holder
     * and a ViewFinder over the row to ViewUtilV2.initView.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView binding_account_item_channel_iv;
        TextView binding_account_item_channel_tv;
        TextView binding_account_item_name_tv;

        public ViewHolder(@NonNull View itemView, Context ctx) {
            super(itemView);
            ViewUtilV2.initView(this, new ViewFinder(itemView, ctx));
        }
    }

    /**
     * Receives the adapter layout position at the moment of the tap, which is an index into the
     * list given to the constructor.
     */
    public interface OnItemClickedListener {
        void onClicked(int position);
    }
}
