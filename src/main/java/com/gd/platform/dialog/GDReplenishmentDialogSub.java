/*
 * Dialog with a cancel button and a customer-service icon. The icon closes the dialog and opens
 * GdCsCenterActivity through GDPluginActivityHelper. The server code is attached only when
 * GDAppInfo returns a user with an id and a server with a code; otherwise the activity opens with
 * no extra data.
 */
package com.gd.platform.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.gd.platform.activity.GdCsCenterActivity;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDUserServer;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.utils.ResLoader;

import java.util.HashMap;

public class GDReplenishmentDialogSub extends GDBaseDialog {
    private Button gd_cancel;
    private ImageView gd_service_list;

    public GDReplenishmentDialogSub(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gd_replenishment_dialog_sub"), null);
    }

    @Override
    public void onCreate() {
        gd_cancel.setOnClickListener(v -> cancel());

        gd_service_list.setOnClickListener(v -> {
            // Closes the dialog before the lookups, so it is dismissed whichever branch follows.
            cancel();
            GDInfoUser userInfo = GDAppInfo.getInstance().getUserInfo(context);
            if (userInfo == null || userInfo.getUserid() == null) {
                goToCs(null);
                return;
            }
            GDUserServer gdUserServer = GDAppInfo.getInstance().getServer(context);
            if (gdUserServer == null || gdUserServer.getServercode() == null) {
                goToCs(null);
            } else {
                // HashMap is Serializable, so the whole map travels as one intent extra.
                HashMap<String, String> map = new HashMap<>();
                map.put("serverCode", gdUserServer.getServercode());
                goToCs(map);
            }
        });
    }

    private void goToCs(HashMap<String, String> map) {
        Intent intent = new Intent(context, GdCsCenterActivity.class);
        // A null map means the PROXY_INTENT_DATA extra is absent altogether, not present and
        // empty.
        if (map != null) {
            intent.putExtra("PROXY_INTENT_DATA", map);
        }
        GDPluginActivityHelper.startActivity(context, intent);
    }
}
