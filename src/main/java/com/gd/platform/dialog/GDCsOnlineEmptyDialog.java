package com.gd.platform.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gd.platform.activity.GdCsOnlineActivity;
import com.gd.platform.activity.GdCsOnlineEditActivity;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.utils.ResLoader;

import java.util.HashMap;

/**
 * Shown on the ticket list when the player has no question yet: cancel just closes it, confirm
 * opens the new-question screen for the server, whose result the list screen receives (request
 * code GO_EIDT_REQUEST_CODE) to reload.
 */
public class GDCsOnlineEmptyDialog extends GDBaseDialog {

    private TextView gd_msg;
    private Button gd_cancel;
    private Button gd_confirm;
    private final String serverCode;

    public GDCsOnlineEmptyDialog(Activity activity, String serverCode) {
        super(activity);
        this.serverCode = serverCode;
    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gd_cs_online_empty_dialog"), null);
    }

    @Override
    public void onCreate() {
        gd_msg.setText(ResLoader.getString(context, "gd_cs_list_empty"));
        gd_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes; no new-question screen starts, so the list is not reloaded.
                cancel();
            }
        });
        gd_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed first, so it is not still showing when the list screen gets
                // its result.
                cancel();
                HashMap<String, String> gdInfoMap = new HashMap<String, String>();
                gdInfoMap.put("serverCode", serverCode);
                Intent intent = new Intent(context, GdCsOnlineEditActivity.class);
                // The server code travels inside a map under "PROXY_INTENT_DATA", not as a plain
                // extra.
                intent.putExtra("PROXY_INTENT_DATA", gdInfoMap);
                // startActivityForResult needs an Activity, and the constructor only accepts one.
                GDPluginActivityHelper.startActivityForResult((Activity) context, intent,
                        GdCsOnlineActivity.GO_EIDT_REQUEST_CODE);
            }
        });
    }
}
