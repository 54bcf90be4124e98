/*
 * Error dialog with retry, cancel and customer-service actions. The message passed to the
 * constructor is shown with a localized suffix once show runs. Every button first closes the
 * dialog. Retry then calls the onRetryClick callback, and the service icon opens
 * GdCsCenterActivity, attaching the server code only when both a user id and a server code are
 * known.
 */
package com.gd.platform.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gd.platform.activity.GdCsCenterActivity;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDUserServer;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.utils.ResLoader;

import java.util.HashMap;

public class GDRetryDialog extends GDBaseDialog {

    /**
     * Kept until show, which puts it in front of the retry text, and a null value prints as the
     * word null.
     */
    private String errorDes;
    private ImageView gd_cs;
    private TextView gd_retry_text;
    private Button gd_cancel;
    private Button gd_retry;
    private onRetryClick retryClick;

    public GDRetryDialog(Context context, String errorDes) {
        super(context);
        this.errorDes = errorDes;
    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gd_retry_dialog"), null);
    }

    @Override
    public void onCreate() {
        gd_cs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
                GDInfoUser userInfo = GDAppInfo.getInstance().getUserInfo(context);
                // With no logged-in user id, the service page opens without any server context.
                if (userInfo == null || userInfo.getUserid() == null) {
                    goToCs(null);
                    return;
                }
                GDUserServer gdUserServer = GDAppInfo.getInstance().getServer(context);
                if (gdUserServer == null || gdUserServer.getServercode() == null) {
                    goToCs(null);
                } else {
                    HashMap<String,String> map = new HashMap<>();
                    map.put("serverCode",gdUserServer.getServercode());
                    goToCs(map);
                }
            }
        });
        gd_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        gd_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes before the callback, so the callback runs with this dialog already
                // dismissed.
                cancel();
                if (retryClick != null) {
                    retryClick.onRetry();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show() on every show. For errorDes "Timeout" the text is "Timeout "
        // followed by the gd_retry_text string.
        gd_retry_text.setText(errorDes + " " + ResLoader.getString(context, "gd_retry_text"));
    }

    /**
     * Returns this so the call can be chained onto the constructor before show.
     */
    public GDRetryDialog setOnRetryClick(onRetryClick onRetryClick) {
        this.retryClick = onRetryClick;
        return this;
    }

    private void goToCs(HashMap<String,String> map) {
        Intent intent = new Intent(context, GdCsCenterActivity.class);
        if (map != null) {
            intent.putExtra("PROXY_INTENT_DATA",map);
        }
        GDPluginActivityHelper.startActivity(context, intent);
    }

    public interface onRetryClick {
        void onRetry();
    }
}
