/*
 * Shows the user's orders for one month in three tabs (all, successful, failed), each a
 * GDOrderDetailView inside a view pager. initView builds the tabs and requests tab 0 for the
 * current month. Tab refreshes and the last-month and this-month buttons call mAction.getStoreList
 * with the tab index and a date range read from the shared calendar. Responses of request type 407
 * are drawn into the view at currentPosition. The calendar must be moved by getCurrentDate or
 * getLastMonth before getStratTime and getEndTime read it.
 */
package com.gd.platform.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gd.core.GData;
import com.gd.platform.action.GDOrderAction;
import com.gd.platform.adapter.GDViewPagerAdaper;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.dto.GDOrderInfo;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDIndicator;
import com.gd.platform.view.GDOrderDetailView;
import com.gd.platform.view.GDViewPager;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GdOrderDetailActivity extends GDBaseActivity {

    private GDOrderAction mAction;
    private Activity mActivity;
    private Button gd_header_back;
    private TextView gd_header_title;
    private TextView gd_date;
    private GDViewPager gd_viewpager;
    private GDIndicator gd_indicator;
    private GDOrderDetailView mAllOrderView;
    private GDOrderDetailView mSuccessfulOrderView;
    private GDOrderDetailView mFailureOrderView;
    private List<View> listViews; // viewPager的数据源
    private List<String> listTtitle;
    /**
     * Index 0 is all orders, 1 successful and 2 failed, in step with listViews and listTtitle. The
     * same index is sent as the query type string.
     */
    private List<GDOrderDetailView> orderViewList;
    private int currentPosition = 0;//当前选项卡的位置
    private Button gd_last_month;
    private Button gd_this_month;

    private ArrayList<GDOrderInfo> orderList;

    /**
     * format gives the slash-separated year and month shown in gd_date. format1 gives the
     * hyphenated year and month used to build the request range.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM");
    SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM");
    /**
     * Holds the month being viewed. getCurrentDate resets it to now, getLastMonth moves it back
     * one month, and both range builders read it.
     */
    Calendar calendar = Calendar.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void requestSuccess(GData data) {

        int requestType = data.getRequestType();
        // Code 1000 means the list came back. Any other code shows the server's msg in the current
        // tab.
        int code = (Integer) (data.getData().get("code"));
        if (requestType == 407) {
            // Re-enables the month buttons that onClick disabled while the request was running.
            setBtnEnabled(true);
            if (code == 1000) {
                orderList = (ArrayList<GDOrderInfo>) (data.getData().get("list"));
                // A null or empty list shows the localized empty message instead of an empty
                // content view.
                if (orderList == null || orderList.size() == 0) {
                    orderViewList.get(currentPosition).showErrorView(mAction.getString("gd_cs_list_empty"));
                } else {
                    orderViewList.get(currentPosition).showContentView();
                    orderViewList.get(currentPosition).setView(orderList);
                }
            } else {
                orderViewList.get(currentPosition).showErrorView((String) (data.getData().get("msg")));
            }
        }
    }

    @Override
    public void requestFail(GData data) {

        int requestType = data.getRequestType();
        if (requestType == 407) {
            setBtnEnabled(true);
            orderViewList.get(currentPosition).showErrorView((String) (data.getData().get("msg")));
        }
    }

    @Override
    public void init() {
        // Set before initView, because the tab views and the requests both use it.
        mActivity = getActivity();
        gd_header_title.setText(mAction.getString("gd_order_check"));
        // Created here before initView fills it. requestSuccess and requestFail index into it by
        // currentPosition.
        orderViewList = new ArrayList<>();
        mAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_OPEN_QUERY_ORDER, null);
        initView();

    }

    public void initView() {

        //获取当前日期-时间，设置到日期控件中
        gd_date.setText(getCurrentDate());
        // The second argument is the tab type and matches each view's index in orderViewList.
        mAllOrderView = new GDOrderDetailView(mActivity, 0);
        mSuccessfulOrderView = new GDOrderDetailView(mActivity, 1);
        mFailureOrderView = new GDOrderDetailView(mActivity, 2);
        listViews = new ArrayList<>();
        listTtitle = new ArrayList<>();
        listTtitle.add(mAction.getString("gd_all_order"));
        listTtitle.add(mAction.getString("gd_successful_order"));
        listTtitle.add(mAction.getString("gd_failure_order"));
        listViews.add(mAllOrderView.getView());
        listViews.add(mSuccessfulOrderView.getView());
        listViews.add(mFailureOrderView.getView());

        // 把视图填充到集合中
        orderViewList.add(mAllOrderView);
        orderViewList.add(mSuccessfulOrderView);
        orderViewList.add(mFailureOrderView);
        // 创建适配器
        GDViewPagerAdaper adaper = new GDViewPagerAdaper(listViews, listTtitle);
        // 设置适配器,到ViewPager中
        gd_viewpager.setAdapter(adaper);
        gd_indicator.setTextSize(GDFixHelper.getFixWidth(getActivity(), 40));
        // 调用Indicator中的setViewPager()方法,将Indicator和ViewPager相关联
        gd_indicator.setViewPager(gd_viewpager, getDrawableId("gd_tab_left_order"), getDrawableId("gd_tab_middle_order"), getDrawableId("gd_tab_right_order"));
        // First load: currentPosition starts at 0, so the response lands in the all-orders view.
        // The range is the current month, because getCurrentDate just reset the calendar.
        mAllOrderView.showLoadingView();
        mAction.getStoreList(mActivity, "0", getStratTime(), getEndTime());
        // 设置点击事件监听器
        gd_indicator.setOnRefreshListener(new GDIndicator.OnRefreshListener() {
            @Override
            public void onRefresh(int Position) {
                orderViewList.get(Position).showLoadingView();
                mAction.getStoreList(mActivity, Position + "", getStratTime(), getEndTime());
                currentPosition = Position;
            }
        });

    }

    @Override
    public void bindListener() {
        setOnClick(gd_header_back, gd_last_month, gd_this_month);
    }

    @Override
    public void onClick(View v) {
        if (v == gd_header_back) {
            getActivity().finish();
        } else if (v == gd_last_month) {
            // Each press moves the calendar back one more month, so repeated presses walk further
            // back. The label and the request range both follow it.
            gd_date.setText(getLastMonth());
            orderViewList.get(currentPosition).showLoadingView();
            // The buttons stay disabled until a 407 success or failure response re-enables them.
            setBtnEnabled(false);
            //请求接口
            mAction.getStoreList(mActivity, currentPosition + "", getStratTime(), getEndTime());
        } else if (v == gd_this_month) {
            // getCurrentDate also resets the calendar to now. This is harmless when the labels
            // match, because the calendar was already on the current month.
            if (getCurrentDate().equals(gd_date.getText().toString())) {
                //已是当前月份，不重复请求
            } else {
                gd_date.setText(getCurrentDate());
                orderViewList.get(currentPosition).showLoadingView();
                setBtnEnabled(false);
                //请求接口
                mAction.getStoreList(mActivity, currentPosition + "", getStratTime(), getEndTime());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private int getDrawableId(String name) {
        return ResLoader.getDrawableId(mActivity, name);
    }

    /**
     * Builds the first day of the calendar's month as year-month-1, with the day unpadded.
     */
    private String getStratTime() {

        StringBuffer start_time_buffer = new StringBuffer();
        start_time_buffer.append(format1.format(calendar.getTime()));
        start_time_buffer.append("-");
        start_time_buffer.append(1);
        return start_time_buffer.toString();
    }

    /**
     * Appends day 31 to the calendar's year and month, whatever the month's length.
     */
    private String getEndTime() {
        StringBuffer end_time_buffer = new StringBuffer();
        end_time_buffer.append(format1.format(calendar.getTime()));
        end_time_buffer.append("-");
        end_time_buffer.append(31);
        return end_time_buffer.toString();
    }

    /**
     * Besides returning the label, this resets the shared calendar to now.
     */
    private String getCurrentDate() {

        Date d = new Date(System.currentTimeMillis());
        calendar.setTime(d);
        return format.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Calendar.add rolls the year, so going back from January yields December of the previous
     * year.
     */
    private String getLastMonth() {
        calendar.add(Calendar.MONTH, -1);
        Date date = calendar.getTime();
        return format.format(date);
    }

    private void setBtnEnabled(boolean able) {
        gd_last_month.setEnabled(able);
        gd_this_month.setEnabled(able);
    }
}
