/*
 * Shows the login channel list in a RecyclerView. Up to four channels sit in a single-row grid
 * with both arrows hidden, while more channels go into a horizontal scrolling list whose left and
 * right arrows follow the scroll edges. Both layouts get a GDChannelSnapHelper and an adapter that
 * forwards the tapped position to the caller's listener. The list and listener are assigned after
 * the base constructor has run its hooks, so they are only read in show().
 */
package com.gd.platform.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gd.platform.adapter.GDLoginChannelViewAdapter;
import com.gd.platform.util.GDAnimateUtil;
import com.gd.utils.ResLoader;

import java.util.List;

public class GDChannelView extends GDBaseView {
    private final List<String> mList;
    private final onClickListener mListener;
    private ImageView arrow_left;
    private ImageView arrow_right;
    private RecyclerView gd_login_grid_view;

    public GDChannelView(Activity activity, List<String> list, onClickListener listener) {
        super(activity);
        mList = list;
        mListener = listener;
    }

    @Override
    public View onCreateView() {
        return View.inflate(activity, ResLoader.getLayout(activity, "gd_channel_view"), null);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void bindListener() {
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 展示渠道列表
     */
    public void show() {
        LinearLayoutManager linearLayoutManager;
        boolean shouldAutoChannelStyle = false;
        int size = mList.size();
        if (size <= 4) {
            arrow_left.setVisibility(View.INVISIBLE);
            arrow_right.setVisibility(View.INVISIBLE);
            shouldAutoChannelStyle = true;
            // Span count equals the number of channels, with a minimum of 1 so an empty list still
            // gives a valid grid; three channels give three columns.
            linearLayoutManager = new GridLayoutManager(activity, Math.max(1, mList.size()));
            gd_login_grid_view.setLayoutManager(linearLayoutManager);
        } else {
            // At the start only scrolling right is possible, so only the right arrow shows.
            arrow_left.setVisibility(View.INVISIBLE);
            arrow_right.setVisibility(View.VISIBLE);
            GDAnimateUtil.arrowAnimate(arrow_left, arrow_right);
            linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
            gd_login_grid_view.setLayoutManager(linearLayoutManager);
            gd_login_grid_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // canScrollHorizontally(1) checks the right-hand direction and -1 the left;
                    // the arrows change only when the scroll state changes.
                    if (!recyclerView.canScrollHorizontally(1)) {// 不能向右滚动
                        arrow_left.setVisibility(View.VISIBLE);
                        arrow_right.setVisibility(View.INVISIBLE);
                    } else if (!recyclerView.canScrollHorizontally(-1)) {// 不能向左滚动
                        arrow_left.setVisibility(View.INVISIBLE);
                        arrow_right.setVisibility(View.VISIBLE);
                    } else {// 可以左右滚动
                        arrow_left.setVisibility(View.VISIBLE);
                        arrow_right.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        GDChannelSnapHelper snapHelper = new GDChannelSnapHelper();
        snapHelper.attachToRecyclerView(gd_login_grid_view);

        // shouldAutoChannelStyle is true only in the grid case, and taps reach mListener only when
        // one was given.
        GDLoginChannelViewAdapter gdLoginChannelViewAdapter = new GDLoginChannelViewAdapter(activity, shouldAutoChannelStyle, mList, position -> {
            if (mListener != null) {
                mListener.onClick(position);
            }
        });
        gd_login_grid_view.setAdapter(gdLoginChannelViewAdapter);

    }

    /**
     * Callback for a tapped channel, receiving its position in the list passed to the constructor.
     */
    public interface onClickListener {
        void onClick(int position);
    }
}
