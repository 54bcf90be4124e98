/*
 * Renders a debug checklist of SDK calls as an expandable list. Each GDDebugParent is a group that
 * shows its method, its instructions and a status icon, and each group has exactly one child
 * listing its recorded calls. The records arrive as a JSON array string from getDebugChildren, and
 * fastjson parses them into GDDebugChild items every time a group or a child is bound. The group's
 * copy button puts that raw JSON on the clipboard, labelled with the method name. Group and child
 * views are recycled through holders stored in their tags.
 */
package com.gd.platform.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gd.platform.holder.GDViewHolder;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.GDToast;
import com.gd.sdk.dto.GDDebugChild;
import com.gd.sdk.dto.GDDebugParent;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixRelativeLayout;

import java.util.List;

public class GDDebugExpandableAdapter extends BaseExpandableListAdapter {


    private Activity mActivity;
    /**
     * The caller's list is used directly and is not copied, so group count and content follow it
     * at each bind.
     */
    private List<GDDebugParent> list;

    public GDDebugExpandableAdapter(Activity activity, List<GDDebugParent> list) {
        this.mActivity = activity;
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return this.list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has a single child row, and that row shows all of the group's records at
        // once instead of one child per record.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // getChildView takes its data from getGroup instead, so no child object is supplied.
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

    /**
     * IDs are the positions themselves, for both groups and children.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, final View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        View view = convertView;
        if (convertView == null) {
            view = View.inflate(mActivity, getLayout("gd_debug_expandable_group"), null);
            groupHolder = new GroupHolder(view, mActivity);
            view.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) view.getTag();
        }
        // The background is chosen from the expanded state on every bind, so a recycled group view
        // never keeps the other state's background.
        String drawableName = isExpanded ? "gd_order_detail_group_expanded_bg" : "gd_cs_online_input_bg";
        groupHolder.gd_content.setBackgroundResource(getDrawableId(drawableName));

        final GDDebugParent debug = list.get(groupPosition);
        groupHolder.gd_method.setText(debug.getMethod());
        groupHolder.gd_instructions.setText(debug.getInstructions());
        //状态
        String state = "gd_pointer_warn";
        // The JSON is parsed again on every bind. A null string skips parsing and counts as having
        // no records.
        List<GDDebugChild> records = debug.getDebugChildren() == null ? null : JSON.parseArray(debug.getDebugChildren(), GDDebugChild.class);
        if (records != null && records.size() > 0) {
            state = "gd_point_safe";
        } else if (debug.isRequire()) {
            state = "gd_pointer_danger";
        }

        groupHolder.gd_status.setImageResource(getDrawableId(state));

        // debug is final, so each listener copies its own group's data. The toast appears before
        // the copy and whether or not a clipboard service is returned.
        groupHolder.gd_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GDToast.showToast(v.getContext(), "複製到粘貼板");
                putTextIntoClip(v.getContext(), debug.getMethod(), debug.getDebugChildren());
            }
        });
        return view;
    }

    /**
     * 複製內容到剪貼板
     *
     * @param mContext 上下文
     * @param label    標簽
     * @param text     內容
     */
    private void putTextIntoClip(Context mContext, String label, String text) {
        // getSystemService may return null, hence the check before setPrimaryClip. The clip data
        // is built either way.
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText(label, text);
        if (cmb != null) {
            cmb.setPrimaryClip(mClipData);
        }

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        View view = convertView;
        if (convertView == null) {
            view = View.inflate(mActivity, getLayout("gd_debug_expandable_child"), null);
            childHolder = new ChildHolder(view, mActivity);
            view.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) view.getTag();
        }

        // The child takes its data from the parent group, because getChild returns null.
        GDDebugParent children = (GDDebugParent) getGroup(groupPosition);


        // Null or empty JSON means no call was recorded. Only the first line is shown, with a
        // stronger message when isRequire is true.
        if (children.getDebugChildren() == null || children.getDebugChildren().equals("")) {
            childHolder.gd_child0.setVisibility(View.VISIBLE);
            childHolder.gd_child1.setVisibility(View.GONE);
            childHolder.gd_child2.setVisibility(View.GONE);
            childHolder.gd_child3.setVisibility(View.GONE);
            childHolder.gd_child4.setVisibility(View.GONE);
            childHolder.gd_child5.setVisibility(View.GONE);
            childHolder.gd_child6.setVisibility(View.GONE);
            childHolder.gd_child7.setVisibility(View.GONE);
            childHolder.gd_child8.setVisibility(View.GONE);
            if (children.isRequire()) {
                childHolder.gd_child0.setText("必接接口未接入！！");
            } else {
                childHolder.gd_child0.setText("非必接接口未接入");
            }
        } else {
            // All nine lines are hidden first, so a recycled child view shows no lines left over
            // from another group. Each parsed record then reveals one line in order.
            List<GDDebugChild> gdDebugChildLists = JSON.parseArray(children.getDebugChildren(), GDDebugChild.class);
            childHolder.gd_child0.setVisibility(View.GONE);
            childHolder.gd_child1.setVisibility(View.GONE);
            childHolder.gd_child2.setVisibility(View.GONE);
            childHolder.gd_child3.setVisibility(View.GONE);
            childHolder.gd_child4.setVisibility(View.GONE);
            childHolder.gd_child5.setVisibility(View.GONE);
            childHolder.gd_child6.setVisibility(View.GONE);
            childHolder.gd_child7.setVisibility(View.GONE);
            childHolder.gd_child8.setVisibility(View.GONE);
            // Only the first nine records have a line. For i of 9 or more, gdTextView stays null
            // and the record is skipped in both branches.
            for (int i = 0; i < gdDebugChildLists.size(); i++) {
                TextView gdTextView = null;
                if (i == 0) {//第一个
                    gdTextView = childHolder.gd_child0;
                }
                if (i == 1) {//第二个
                    gdTextView = childHolder.gd_child1;
                }

                if (i == 2) {//第三个
                    gdTextView = childHolder.gd_child2;
                }
                if (i == 3) {//第四个
                    gdTextView = childHolder.gd_child3;
                }
                if (i == 4) {//第五个
                    gdTextView = childHolder.gd_child4;
                }

                if (i == 5) {//第六个
                    gdTextView = childHolder.gd_child5;
                }
                if (i == 6) {//第七个
                    gdTextView = childHolder.gd_child6;
                }

                if (i == 7) {//第八个
                    gdTextView = childHolder.gd_child7;
                }
                if (i == 8) {//第九个
                    gdTextView = childHolder.gd_child8;
                }
                GDDebugChild gdDebugChild = gdDebugChildLists.get(i);
                // Group 0 shows the raw params and time joined by a colon. Every other group shows
                // localized labels, the params ("无" when they are null, the text "null" or empty)
                // and the time formatted as MM/dd HH:mm:ss.
                if (groupPosition == 0 && gdTextView != null) {
                    gdTextView.setVisibility(View.VISIBLE);
                    gdTextView.setText(gdDebugChild.getParams() + ":" + gdDebugChild.getTime());
                } else {
                    String param = "无";
                    if (gdDebugChild.getParams() != null && !gdDebugChild.getParams().equals("null")) {
                        if (!gdDebugChild.getParams().equals("")) {//有参数
                            param = gdDebugChild.getParams();
                        }
                    }

                    if (gdTextView != null) {
                        StringBuffer str = new StringBuffer();
                        str.append(getString("gd_params")).append(":").append(param).append("   ").append(getString("gd_time")).append(":").append(GDTimeUtil.formatTime(gdDebugChild.getTime(), "MM/dd HH:mm:ss"));

                        gdTextView.setVisibility(View.VISIBLE);
                        gdTextView.setText(str.toString());
                    }
                }

            }
        }


        return view;
    }


    /**
     * Child rows are display-only, so tapping them selects nothing.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * 用于加载 多语言 根据名称
     *
     * @param name 名称s
     * @return 返回字符串
     */
    private String getString(String name) {
        return ResLoader.getString(mActivity, name);
    }

    /**
     * 获取layout布局id
     *
     * @param layoutName 布局名称
     */
    private int getLayout(String layoutName) {
        return ResLoader.getLayout(mActivity,
                layoutName);
    }

    private int getDrawableId(String name) {
        return ResLoader.getDrawableId(mActivity, name);
    }


    /**
     * Holds the views of one group row: background container, method name, instructions, status
     * icon and copy button.
     */
    class GroupHolder extends GDViewHolder {
        GDFixRelativeLayout gd_content;
        TextView gd_method;
        TextView gd_instructions;
        ImageView gd_status;
        ImageView gd_copy;

        public GroupHolder(View itemView, Context context) {
            super(itemView, context);
        }
    }

    /**
     * Holds the nine lines of a child row. getChildView fills them in the order gd_child0 to
     * gd_child8.
     */
    class ChildHolder extends GDViewHolder {
        TextView gd_child0;
        TextView gd_child1;
        TextView gd_child2;
        TextView gd_child3;
        TextView gd_child4;
        TextView gd_child5;
        TextView gd_child6;
        TextView gd_child7;
        TextView gd_child8;

        public ChildHolder(View itemView, Context context) {
            super(itemView, context);
        }
    }
}
