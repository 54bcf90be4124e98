/*
 * Shows order records in an expandable list and switches a loading layout between its loading,
 * content and error states. The order list is created once in onCreate and kept for the view's
 * life. setView copies new data into that same list, builds the adapter on its first call and only
 * notifies it on later calls.
 */
package com.gd.platform.view;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import com.gd.platform.action.GDOrderAction;
import com.gd.platform.adapter.GDOrderExpandableAdapter;
import com.gd.platform.dto.GDOrderInfo;
import com.gd.utils.ResLoader;

import java.util.ArrayList;

public class GDOrderDetailView extends GDBaseView {

    private View view;
    private ExpandableListView gd_listview;

    private GDOrderExpandableAdapter mAdapter;
    private GDOrderAction mAction;

    private ArrayList<GDOrderInfo> orderList;

    private GDLoadingLayout gd_loading;

    private int type;
	public static final int ALL = 0;
	public static final int SUCCESS = 1;
	public static final int FAIL = 2;


    public GDOrderDetailView(Activity activity,int type) {
        super(activity);
        this.type = type;
    }

    @Override
    public View onCreateView() {
        view = View.inflate(activity, ResLoader.getLayout(activity,"gd_order_detail_view"), null);
        return view;
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate() {
        orderList = new ArrayList<GDOrderInfo>();
    }

    @Override
    public void bindListener() {
        setOnClick();
    }

    public void showLoadingView(){
        // The loading layout is driven by index: this class uses 2 for loading, 0 for content and
        // 1 for error.
        gd_loading.showView(2);
    }
    public void showContentView(){
        gd_loading.showView(0);
    }
    public void showErrorView(){
        gd_loading.showView(1);
    }

    public void showErrorView(String message){
        gd_loading.showView(1);
        gd_loading.setErrorMsg(message);
    }


    /**
     * The list is cleared and refilled rather than replaced, because the adapter made on the first
     * call holds this list object. Assigning a new list would leave it showing the old rows.
     * onCreate must run first, since it creates the list.
     */
    public void setView(ArrayList<GDOrderInfo> orderList) {
        this.orderList.clear();
        this.orderList.addAll(orderList);

        if(mAdapter == null){
            mAdapter = new GDOrderExpandableAdapter(activity,this.orderList);
            gd_listview.setAdapter(mAdapter);
        }else{
            mAdapter.notifyDataSetChanged();
        }
    }
}
