/*
 * Customer service hub with two entries, an email contact screen and an online chat screen. The
 * online entry is hidden when the SDK has no logged-in user. When tapped, it passes a serverCode
 * to GdCsOnlineActivity in a "PROXY_INTENT_DATA" map. The serverCode comes from this activity's
 * field or, if that is empty, from the stored user server. Opening the screen logs a
 * customer-service event.
 */
package com.gd.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gd.core.GData;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.dto.GDUserServer;
import com.gd.platform.util.GDLog;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.GDLib;
import com.gd.sdk.util.GDDebug;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixRelativeLayout;

import java.util.HashMap;

public class GdCsCenterActivity extends GDBaseActivity {

    private String                       serverCode;

    private Activity                     mActivity;

    private Button gd_header_back;

    private TextView gd_header_title;

    private GDFixRelativeLayout gd_email;

    private GDFixRelativeLayout gd_online;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init() {
        // Runs before mActivity is assigned, which works because it uses this directly; getString
        // below needs mActivity set first.
        setGdOnlineVisible();
        mActivity = getActivity();
        gd_header_title.setText(getString("gd_cs_center"));
        GDLog.addLogEvent(mActivity, GDEventTypeNum.GD_EVENT_TYPE_OPEN_CS);
    }

    private void setGdOnlineVisible() {
        if (GDLib.getInstance().getUserInfo(this)==null){
        gd_online.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindListener() {
        setOnClick(gd_email,gd_online,gd_header_back);
    }

    @Override
    public void onClick(View v) {

        if (v==gd_email){
            Intent intent = new Intent(mActivity, GdCsEmailActivity.class);
            startActivity(intent);
            // 屏蔽所有动画效果
            GdCsCenterActivity.this.overridePendingTransition(0,0);
        }else if (v==gd_online){
            HashMap<String,Object> paramsMap = new HashMap<String,Object>();
            // The field is filled only by the deprecated checkIntentParams, so normally the stored
            // server supplies the code.
            if(null == serverCode || serverCode.isEmpty()){
                GDUserServer server = GDAppInfo.getInstance().getServer(this);

                // 無法獲取伺服器信息時保留原serverCode
                try {
                    // Any exception here, such as no stored server, leaves serverCode at its
                    // earlier null or empty value, which is then passed on as it is.
                    serverCode = server.getServercode();
                } catch (Exception e) {
                    Log.e("IXBEVEL","獲取GDUserServer失敗，serverCode置空。");
                }
                GDDebug.debug(this,"客服中心，從儲存獲取serverCode="+serverCode);
            }
            paramsMap.put("serverCode", serverCode);
            Intent intent = new Intent(mActivity, GdCsOnlineActivity.class);
            // Same extra key that the server-check screen reads its parameter map from.
            intent.putExtra("PROXY_INTENT_DATA", paramsMap);
            startActivity(intent);
            // 屏蔽所有动画效果
            GdCsCenterActivity.this.overridePendingTransition(0,0);
        }else if(v == gd_header_back){
            mActivity.finish();
        }
    }

    /**
     * Reads through mActivity, so it yields text only after init has assigned it.
     */
    private String getString(String name){
        return ResLoader.getString(mActivity, name);
    }

    /**
     * Hides online chat when there are no extras or no map, and rejects a map without serverCode
     * with error 401.
     */
    @SuppressWarnings("unchecked")
    @Deprecated
    public boolean checkIntentParams() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            gd_online.setVisibility(View.GONE);
            return true;
        }
        HashMap<String, String> map = (HashMap<String, String>) extras.getSerializable("PROXY_INTENT_DATA");
        if (map != null) {

            if (map.containsKey("serverCode")) {
                serverCode = (String) map.get("serverCode");
            } else {
                showParamsError(401);
                return false;
            }
        }else{
            gd_online.setVisibility(View.GONE);
        }

        return true;
    }

    @Override
    public void requestSuccess(GData host) {

    }

    @Override
    public void requestFail(GData host) {

    }
}
