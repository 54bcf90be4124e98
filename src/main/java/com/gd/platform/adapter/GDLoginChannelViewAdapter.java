/*
 * Shows the available login channels in a RecyclerView. Each channel key string becomes a label
 * and an icon, and taps are reported back by position. The constructor fixes the channel list, the
 * click listener and whether grid or row layout is used. onCreateViewHolder inflates the chosen
 * layout, and onBindViewHolder resolves the key into resources and attaches the click handler. The
 * list is kept by reference, so later changes to it show only after the caller notifies the
 * adapter.
 */
package com.gd.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gd.annotation.ViewFinder;
import com.gd.utils.ResLoader;
import com.gd.utils.ViewUtilV2;

import java.util.List;

public class GDLoginChannelViewAdapter extends RecyclerView.Adapter<GDLoginChannelViewAdapter.ViewHolder> {
    private final Context mContext;
    private final List<String> mList;
    private final OnItemClickedListener mListener;
    /**
     * Set once at construction, so every row of one adapter uses the same layout.
     */
    private final boolean mIsGridLayout;

    public interface OnItemClickedListener {
        public void onClicked(int position);
    }

    /**
     * The listener must be non-null, because every row's click handler calls it directly.
     */
    public GDLoginChannelViewAdapter(Context context, boolean isGrid, List<String> list, OnItemClickedListener listener) {
        mContext = context;
        mIsGridLayout = isGrid;
        mList = list;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout id is looked up by name through ResLoader at runtime. Passing parent with
        // false gives the row the parent's layout params without attaching it, which RecyclerView
        // requires.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                ResLoader.getId(mContext, "layout", mIsGridLayout ? "gd_login_channel_view_grid" : "gd_login_channel_view"),
                parent, false);
        return new ViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final String channel = mList.get(position);
        // These defaults stay for a key that no case matches, so such a row shows "Unknown" and,
        // with resId 0, a hidden icon.
        String channelText = "Unknown";
        int resId = 0;
        // Keys are matched exactly and case-sensitively, so "Google" falls to the defaults. A null
        // entry throws NullPointerException at the switch.
        switch (channel) {
            case "google":
                channelText = ResLoader.getString(mContext, "gd_google");
                resId = ResLoader.getDrawableId(mContext, "gd_google_icon");
                break;

            case "account":
                channelText = ResLoader.getString(mContext, "gd_member_login");
                resId = ResLoader.getDrawableId(mContext, "gd_gamedreamer_icon");
                break;

            case "whatsapp":
                channelText = ResLoader.getString(mContext, "gd_whatsapp");
                resId = ResLoader.getDrawableId(mContext, "gd_whatsapp_icon");
                break;

            case "tourist":
                channelText = ResLoader.getString(mContext, "gd_guest");
                resId = ResLoader.getDrawableId(mContext, "gd_sw_icon");
                break;

            case "twitter":
                channelText = ResLoader.getString(mContext, "gd_twitter");
                resId = ResLoader.getDrawableId(mContext, "gd_twitter_icon");
                break;

            case "fb":
                channelText = ResLoader.getString(mContext, "gd_facebook");
                resId = ResLoader.getDrawableId(mContext, "gd_fb_icon");
                break;

            case "line":
                channelText = ResLoader.getString(mContext, "gd_line");
                resId = ResLoader.getDrawableId(mContext, "gd_line_icon");
                break;

            case "apple":
                channelText = ResLoader.getString(mContext, "gd_apple");
                resId = ResLoader.getDrawableId(mContext, "gd_apple_icon");
                break;

            case "email":
                channelText = ResLoader.getString(mContext, "gd_email_icon");
                resId = ResLoader.getDrawableId(mContext, "gd_email_icon");
                break;

            case "phone":
                channelText = ResLoader.getString(mContext, "gd_phone_icon");
                resId = ResLoader.getDrawableId(mContext, "gd_phone_icon");
                break;
        }

        holder.gd_login_channel_text.setText(channelText);
        // resId 0 means no icon. INVISIBLE keeps the image's space in the row, and setting it here
        // also clears the visibility a recycled holder may still carry from an earlier row.
        if (resId != 0) {
            holder.gd_login_channel_image.setVisibility(View.VISIBLE);
            holder.gd_login_channel_image.setImageDrawable(ResLoader.getDrawable(mContext, resId));
        } else
            holder.gd_login_channel_image.setVisibility(View.INVISIBLE);
        // The holder's position is read at click time rather than captured at bind, so the
        // reported index is where the row sits when tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onClicked(holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.mList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an item's id changes whenever it moves in the list.
        return position;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView gd_login_channel_text;
        ImageView gd_login_channel_image;

        public ViewHolder(View view, Context context) {
            super(view);
            // The two view fields are never assigned in this class, so binding relies on this
            // initView call having filled them from the inflated view.
            ViewUtilV2.initView(this, new ViewFinder(view, context));
        }
    }
}
