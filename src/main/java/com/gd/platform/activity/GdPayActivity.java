/*
 * Payment menu that shows the role and user names, loads pay items for the current server and role
 * level, and lets the user pick a method. requestSuccess stores the pages of items in allList
 * along with the request bean. index picks the page on screen, and changeItem moves between pages
 * for nested lists. The clicked item's type either builds a web pay URL handed to handlerCallback,
 * opens a deeper page, or opens GdGooglePlayActivity.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.gd.core.GDPostBean;
import com.gd.core.GData;
import com.gd.platform.action.GDPayAction;
import com.gd.platform.adapter.GDPayAdapter;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.dto.GDPayItem;
import com.gd.platform.dto.GDServerInfo;
import com.gd.platform.util.GDLog;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.util.GDDebug;
import com.gd.sdk.util.IXBEVELConfig;
import com.gd.utils.ResLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GdPayActivity extends GDBaseActivity implements AdapterView.OnItemClickListener {

    private TextView gd_pay_rolename, gd_pay_user;
    private GridView gd_pay_list;
    private GDPayAdapter adapter;
    private Button gd_header_back, gd_header_close;
    private TextView gd_header_title;
    /**
     * The page of allList on screen. 0 is the top level, and the back button is visible only above
     * it.
     */
    private int index = 0;
    private GDPayAction action;
    private GDServerInfo server;
    private List<GDPayItem> items;
    /**
     * Each element is the item list for one page.
     */
    private List<List> allList;
    private GDPostBean bean;
    private String level;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        GDLog.log("pay create");
        super.onCreate(savedInstanceState);
        action.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_OPEN_PAY, null);
    }

    @Override
    public void init() {
        gd_header_back.setVisibility(View.GONE);
        gd_header_title.setText(ResLoader.getString(this, "gd_pay_title"));
        gd_pay_rolename.setText(String.format(ResLoader.getString(this, "gd_pay_rolename"),
                GDAppInfo.getInstance().getRoleInfo(getActivity()).getRoleName()));
        gd_pay_user.setText(String.format(ResLoader.getString(this, "gd_pay_user"),
                GDAppInfo.getInstance().getUserInfo(getActivity()).getShowname()));
        gd_pay_list.setOnItemClickListener(this);
        gd_header_back.setOnClickListener(this);
        gd_header_close.setOnClickListener(this);
        gd_header_close.setVisibility(View.VISIBLE);
        //初始化服务器参数
        server = GDAppInfo.getInstance().getServer(getActivity());
        // Without a server, error 310 is shown and the pay list is never requested.
        if (server == null) {
            showParamsError("server is null", 310);
            return;
        }

        // level comes from a HashMap passed as the serializable extra PROXY_INTENT_DATA. It is
        // sent with the server code to getPayList.
        level = (String) ((HashMap) getIntent().getExtras().getSerializable(
                "PROXY_INTENT_DATA")).get("level");

        action.getPayList(server.getServercode(), level);
    }


    @Override
    public void onClick(View v) {
        if (v == gd_header_back) {
            changeItem(-1);
        } else if (v == gd_header_close) {
            getActivity().finish();
        }
    }

    @Override
    public void requestSuccess(GData data) {
        //加载表格
        allList = (List<List>) data.getData().get("items");
        // An empty result leaves the grid without an adapter and items unset.
        if (allList.size() > 0) {
            items = allList.get(index);
            bean = (GDPostBean) data.getData().get("bean");
            // The adapter receives every page. changeItem later swaps in a single page through
            // setItems.
            adapter = new GDPayAdapter(GdPayActivity.this, allList);
            gd_pay_list.setAdapter(adapter);
        }
    }

    @Override
    public void requestFail(GData data) {

    }

    @Override
    public void bindListener() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the items of the page currently shown.
        GDPayItem item = items.get(position);
        switch (item.getType()) {
            // 网页支付
            case 1:

                String webPayVal = item.getUrl();
                // Joins with "&" when the URL already has a query and "?" otherwise, so "…/pay"
                // becomes "…/pay?" and "…/pay?a=1" becomes "…/pay?a=1&".
                String combineConn = webPayVal.indexOf("?") > -1 ? "&" : "?";
                String completeUrl = webPayVal + combineConn;
                // Collects tid, servercode, roleid, rolename, every bean body entry and scheme,
                // each followed by "&".
                StringBuffer params = new StringBuffer();
                params.append("tid=");
                params.append(item.getId() + "&");
                params.append("servercode=");
                params.append(GDAppInfo.getInstance().getServer(getActivity()).getServercode() + "&");
                params.append("roleid=");
                params.append(GDAppInfo.getInstance().getRoleInfo(getActivity()).getRoleId() + "&");
                params.append("rolename=");
                String uname = GDAppInfo.getInstance().getRoleInfo(getActivity()).getRoleName();
                try {
                    // Only the role name is URL-encoded. If encoding throws, the raw name is
                    // appended.
                    uname = URLEncoder.encode(uname, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Log.e("IXBEVEL", e.getLocalizedMessage());
                }
                GDDebug.debug(getActivity(), "GdWebPayActivity:" + "roleName=" + uname);

                params.append(uname + "&");

                List<String> keys = new ArrayList<String>(bean.getBodyMap().keySet());
                for (String key : keys) {
                    params.append(key);
                    params.append("=");
                    params.append(bean.getBodyMap().get(key));
                    params.append("&");
                }
                //补充scheme
                params.append("scheme=");
                // scheme is the lowercased game code followed by "://".
                params.append(GDAppInfo.getInstance().getGameCode(getActivity()).toLowerCase());
                params.append("://");
                params.append("&");
                // The substring drops the trailing "&". The whole query is then Base64-encoded
                // without line breaks into a single upcode parameter.
                completeUrl += "upcode="
                        + Base64.encodeToString((params.toString().substring(0, params.length() - 1)).getBytes(), Base64.NO_WRAP);

                // The finished URL goes to handlerCallback with code 23 rather than being loaded
                // here.
                handlerCallback(23, completeUrl);
                break;
            // 进入下一级列表
            case 2:
                changeItem(1);
                break;
            // Google Play 支付
            case 0:
                startActivity(new Intent(getActivity(), GdGooglePlayActivity.class));
                overridePendingTransition(0, 0);
                break;
        }
    }

    public void changeItem(int num) {
        // num is +1 for a deeper page and -1 for going back. Index 1 or more shows the back
        // button, and 0 hides it.
        index += num;
        if (index >= 1) {
            gd_header_back.setVisibility(View.VISIBLE);
        } else if (index == 0) {
            gd_header_back.setVisibility(View.GONE);
        }
        // Replaces the adapter's items with the new page and redraws the grid.
        items = allList.get(index);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // The super handler runs first. After it, a back press at the top page closes the screen,
        // and a back press deeper in goes up one page.
        super.onBackPressed();
        if (index == 0) {
            getActivity().finish();
        } else {
            changeItem(-1);
        }
    }

    @Override
    public int getScreenOrientation() {
        return IXBEVELConfig.getInstance(this).getOrientationPay();
    }

    @Override
    public boolean isBackPressed() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
