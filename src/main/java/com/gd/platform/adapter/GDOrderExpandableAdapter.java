/*
 * Lists orders in an ExpandableListView, where each order is one group with exactly one child. The
 * group row shows a status icon, the creation time and the order id; the expanded child repeats
 * the id and adds the price with currency and the status text. Both row types reuse convertView by
 * keeping a holder in its tag, and resources are resolved by name through the private helpers at
 * the end. Status 1 or 4 counts as success and any other value as failure.
 */
package com.gd.platform.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gd.platform.dto.GDOrderInfo;
import com.gd.platform.holder.GDViewHolder;
import com.gd.platform.util.GDTimeUtil;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixRelativeLayout;

import java.util.ArrayList;

public class GDOrderExpandableAdapter extends BaseExpandableListAdapter {

    private Activity mActivity;
    private ArrayList<GDOrderInfo> list;

    public GDOrderExpandableAdapter(Activity context, ArrayList<GDOrderInfo> list) {
        this.mActivity=context;
        this.list=list;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every order has a single detail child, so childPosition passed to the child methods is
        // always 0.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null, so callers must read the order from the list by group position.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder=null;
        if(convertView==null){
            convertView=View.inflate(mActivity, getLayout("gd_order_expandable_group"), null);
            groupHolder=new GroupHolder(convertView,mActivity);
            convertView.setTag(groupHolder);
        }else{
            groupHolder=(GroupHolder)convertView.getTag();
        }
        // The background is set on every bind because a recycled row may arrive from the other
        // expansion state.
        String backgroud=isExpanded?"gd_order_detail_group_expanded_bg":"gd_cs_online_input_bg";
        groupHolder.gd_content.setBackgroundResource(getDrawableId(backgroud));
        GDOrderInfo orderInfo=list.get(groupPosition);
        // For example, status 4 gives the success icon, while status 2 or 0 gives the fail icon.
        String status=orderInfo.getStatus()==1||orderInfo.getStatus()==4?"gd_order_success_icon":"gd_order_fail_icon";
        groupHolder.gd_status.setImageResource(getDrawableId(status));
        groupHolder.gd_date.setText(GDTimeUtil.formatTime(orderInfo.getCreateTime(), "yyyy/MM/dd HH:mm:ss"));
        // The id is appended straight after the label string with no separator added here.
        groupHolder.gd_orderid.setText(new StringBuffer(getString("gd_order_id")).append(orderInfo.getGdOrderid()).toString());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder=null;
        if(convertView==null){
            convertView=View.inflate(mActivity, getLayout("gd_order_expandable_child"), null);
            childHolder=new ChildHolder(convertView,mActivity);
            convertView.setTag(childHolder);
        }else{
            childHolder=(ChildHolder)convertView.getTag();
        }
        // The child reads the same order as its group, since each group has only this one child.
        GDOrderInfo orderInfo=list.get(groupPosition);
        childHolder.gd_id.setText(new StringBuffer(getString("gd_order_id1")).append(orderInfo.getGdOrderid()).toString());
        // Builds HTML with the color value from ResLoader in a font tag and the price in big text,
        // then a space and the currency. For example, price 30 and currency TWD give the enlarged
        // red 30 followed by " TWD".
        String price="<font color=\""+ResLoader.getColor(mActivity,"gd_order_red_text")+"\"><big>"+orderInfo.getPrice()+"</big></font> "+orderInfo.getCurrency();
        // The label is joined before parsing, so fromHtml treats it as HTML as well and styles
        // only the price part.
        childHolder.gd_currency.setText(Html.fromHtml(getString("gd_order_amount")+price));
        String status=orderInfo.getStatus()==1||orderInfo.getStatus()==4?"gd_success":"gd_fail";
        childHolder.gd_status.setText(new StringBuffer(getString("gd_order_status")).append(getString(status)).toString());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected, so tapping the detail row triggers no child click.
        return false;
    }


    class GroupHolder extends GDViewHolder{

        /**
         * The holder fields are not assigned in this class, so binding relies on the GDViewHolder
         * constructor to fill them from the view.
         */
        GDFixRelativeLayout gd_content;
        ImageView gd_status;
        TextView gd_date;
        TextView gd_orderid;

        public GroupHolder(View view, Context context) {
            super(view, context);
        }
    }

    class ChildHolder extends GDViewHolder{

        TextView gd_id;
        TextView gd_currency;
        TextView gd_status;

        public ChildHolder(View view, Context context) {
            super(view, context);
        }
    }

    private String getString(String key){
        return ResLoader.getString(mActivity, key);
    }

    private int getLayout(String key){
        return ResLoader.getLayout(mActivity, key);
    }

    private int getDrawableId(String key){
        return ResLoader.getDrawableId(mActivity, key);
    }

}
