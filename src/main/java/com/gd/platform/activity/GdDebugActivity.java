/*
 * Shows an SDK integration check screen as an expandable list of GDDebugParent rows. init builds
 * the rows in a fixed order: a config row with package, version and SDK identifiers encoded as a
 * JSON array string, a row reporting whether the app requests the billing permission, one row for
 * each tracked SDK step, and then the pay rows. For the tracked steps and the pay rows, the
 * children come from entries stored by GDDebugSharedPreferences, keyed by the step name. The rows
 * are handed to GDDebugExpandableAdapter, with the loading layout set to state 2 while building
 * and to state 0 afterwards. The back button only closes the screen, and the request callbacks do
 * nothing.
 */
package com.gd.platform.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.gd.core.GData;
import com.gd.platform.adapter.GDDebugExpandableAdapter;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDGameSystemMessageData;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDLoadingLayout;
import com.gd.sdk.dto.GDDebugParent;
import com.gd.sdk.sp.GDDebugSharedPreferences;
import com.gd.utils.ResLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GdDebugActivity extends GDBaseActivity {

    private Button gd_header_back;
    private TextView gd_header_title;
    private ExpandableListView gd_listview;
    private GDLoadingLayout gd_loading;
    private GDDebugExpandableAdapter mAdapter;
    private final List<GDGameSystemMessageData> dataList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void bindListener() {
        setOnClick(gd_header_back);
    }

    @Override
    public void init() {
        gd_header_title.setText(ResLoader.getString(getActivity(), "gd_debug"));
        gd_loading.showView(2);


        // method and instructions are parallel, so entry i of one describes entry i of the other.
        // Indices 0 and 1 go to the dedicated builders below, and the loop starts at 2.
        String method[] = new String[]{"config",
                "com.android.vending.BILLING",
                GDDebugSharedPreferences.GD_USER,
                GDDebugSharedPreferences.GD_INIT,
                GDDebugSharedPreferences.GD_LOGIN,
                GDDebugSharedPreferences.GD_CHECK_SERVER,
                GDDebugSharedPreferences.GD_NEW_ROLE,
                GDDebugSharedPreferences.GD_SELECT_ROLE,
                GDDebugSharedPreferences.GD_SINGLE_PAY,
                GDDebugSharedPreferences.GD_AF_INIT,
                GDDebugSharedPreferences.GD_AF_LOGIN,
                GDDebugSharedPreferences.GD_AF_PURASE,
                GDDebugSharedPreferences.GD_EVENT_START_GAME,
                GDDebugSharedPreferences.GD_NOTIFICATION_PERMISSION
        };
        String instructions[] = new String[]{"配置信息",
                "谷歌支付權限",
                GDDebugSharedPreferences.GD_USER_EXPLAIN,
                GDDebugSharedPreferences.GD_INIT_EXPLAIN,
                GDDebugSharedPreferences.GD_LOGIN_EXPLAIN,
                GDDebugSharedPreferences.GD_CHECK_SERVER_EXPLAIN,
                GDDebugSharedPreferences.GD_NEW_ROLE_EXPLAIN,
                GDDebugSharedPreferences.GD_SELECT_ROLE_EXPLAIN,
                GDDebugSharedPreferences.GD_SINGLE_PAY_EXPLAIN,
                GDDebugSharedPreferences.GD_AF_INIT_EXPLAIN,
                GDDebugSharedPreferences.GD_AF_LOGIN_EXPLAIN,
                GDDebugSharedPreferences.GD_AF_PURASE_EXPLAIN,
                GDDebugSharedPreferences.GD_EVENT_START_GAME_EXPLAIN,
                GDDebugSharedPreferences.GD_NOTIFICATION_PERMISSION_EXPLAIN,
        };

        // payMethod and payInstructions are parallel in the same way; their rows are marked as not
        // required.
        String payMethod[] = new String[]{GDDebugSharedPreferences.GD_APPSFLYER,
                GDDebugSharedPreferences.GD_PAY_LOCAL
        };
        String payInstructions[] = new String[]{GDDebugSharedPreferences.GD_APPSFLYER_EXPLAIN,
                GDDebugSharedPreferences.GD_PAY_LOCAL_EXPLAIN};


        List<GDDebugParent> debugParents = new ArrayList<>();

        // The final order is config, billing, the 12 tracked steps at indices 2 to 13, and then
        // the 2 pay rows, giving 16 rows in total.
        GDDebugParent configItem = setConfigDebugItem(method[0], instructions[0]);
        GDDebugParent billingItem = setBillingDebugItem(method[1], instructions[1]);

        debugParents.add(configItem);
        debugParents.add(billingItem);

        GDDebugSharedPreferences gdDebugSharedPreferences = new GDDebugSharedPreferences(getActivity());
        // The map is keyed by the same step names used in method and payMethod, and each value is
        // read back as fastjson JSON.
        Map<String, Object> debugList = gdDebugSharedPreferences.getDebugList();

        for (int i = 2; i < method.length; i++) {

            GDDebugParent DebugParent = new GDDebugParent();
            DebugParent.setMethod(method[i]);
            // Tracked steps are flagged as required, unlike the billing and pay rows.
            DebugParent.setRequire(true);
            DebugParent.setInstructions(instructions[i]);

            // When no stored entry or children exist for the step, the row keeps only its name,
            // its required flag and its instruction text.
            JSON json = (JSON) debugList.get(method[i]);
            GDDebugParent parse = JSONObject.toJavaObject(json, GDDebugParent.class);
            if (parse != null && parse.getDebugChildren() != null) {
                DebugParent.setDebugChildren(parse.getDebugChildren());
                System.out.println("bajie: " + parse.getDebugChildren());
            }
            debugParents.add(DebugParent);

        }
        for (int i = 0; i < payMethod.length; i++) {
            GDDebugParent payParent = new GDDebugParent();
            payParent.setMethod(payMethod[i]);
            payParent.setRequire(false);
            payParent.setInstructions(payInstructions[i]);

            JSON json = (JSON) debugList.get(payMethod[i]);
            GDDebugParent parse = JSONObject.toJavaObject(json, GDDebugParent.class);
            if (parse != null && parse.getDebugChildren() != null) {
                payParent.setDebugChildren(parse.getDebugChildren());
            }
            debugParents.add(payParent);
        }

        mAdapter = new GDDebugExpandableAdapter(getActivity(), debugParents);

        gd_listview.setAdapter(mAdapter);

        gd_loading.showView(0);
    }


    /**
     * Looks for the billing permission among the permissions this app requests. The row text is
     * picked from the result of that check.
     */
    private GDDebugParent setBillingDebugItem(String method, String instructions) {
        boolean isContainsPermission = false;
        try {
            String[] requestedPermissions = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            List<String> strings = Arrays.asList(requestedPermissions);
            if (strings.contains("com.android.vending.BILLING")) {
                isContainsPermission = true;
            } else {
                isContainsPermission = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        GDDebugParent billingItem = new GDDebugParent();
        billingItem.setMethod(method);
        billingItem.setRequire(false);
        String desc = isContainsPermission ? "已經檢查到谷歌支付權限。" : "警告！沒有檢測到谷歌支付權限。";
        billingItem.setInstructions(desc);
        return billingItem;
    }

    /**
     * Builds the required config row, whose children are a JSON array string in the same string
     * form as the children read from stored entries.
     */
    private GDDebugParent setConfigDebugItem(String method, String instructions) {
        GDDebugParent configItem = new GDDebugParent();
        configItem.setMethod(method);
        configItem.setRequire(true);
        configItem.setInstructions(instructions);

        String packageName = getActivity().getPackageName();
        String appVersion = GDAppInfo.getInstance().getVersionInfo(getActivity());
        String platform = GDAppInfo.getInstance().getPlatform(getActivity());
        String fbId = GDAppInfo.getInstance().getHostFaceBookId(getActivity());
        String lineId = GDAppInfo.getInstance().getHostLineId(getActivity());

        // Reads the AppsFlyer and Facebook SDK version strings so they appear among the config
        // children.
        String appPay = AppsFlyerLib.getInstance().getSdkVersion();
        String fackBookPay = FacebookSdk.getSdkVersion();


        // Each object pairs a label under "params" with its value under "time". For example,
        // package com.x becomes {"params":"包名","time":"com.x"}. The values are concatenated into
        // the string as they are.
        String finalContent = "[{\"params\":\"包名\",\"time\":\"" + packageName + "\"}," +
                "{\"params\":\"版本信息\",\"time\":\"" + appVersion + "\"}," +
                "{\"params\":\"SDK版本\",\"time\":\"" + GDAppInfo.getInstance().getSDKVersion(this) + "\"}," +
                "{\"params\":\"渠道\",\"time\":\"" + platform + "\"}," +
                "{\"params\":\"fbid\",\"time\":\"" + fbId + "\"}," +
                "{\"params\":\"line id\",\"time\":\"" + lineId + "\"}," +
                "{\"params\":\"AppsFlyer版本\",\"time\":\"" + appPay + "\"}," +
                "{\"params\":\"Facebook版本\",\"time\":\"" + fackBookPay + "\"}," +
                "{\"params\":\"Firebase-config庫版本\",\"time\":\"" + ResLoader.getString(this, "firebase_sdk_version") + "\"}" +
                "]";
        configItem.setDebugChildren(finalContent);
        return configItem;
    }

    @Override
    public void onClick(View v) {
        // Back is the only view with a listener here, registered in bindListener.
        if (v == gd_header_back) {
            getActivity().finish();
        }
    }

    @Override
    public void requestSuccess(GData data) {

    }

    @Override
    public void requestFail(GData data) {

    }
}
