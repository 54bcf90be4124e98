/*
 * Shows a long, horizontally centred toast with a custom view naming the account the login is
 * bound to. The name is coloured red between two localized strings. Its button hides the toast and
 * opens the guest account retrieval screen with type 1.
 */
package com.gd.platform.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gd.platform.activity.GdRetrieveGuestAccountPanelActivity;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixHelper;

public class GDLoginBindingToast extends Toast {


    private Context context;
    private TextView gd_login_binding_text;
    private Button gd_login_binding_btn;

    public GDLoginBindingToast(Context context) {
        super(context);
        this.context = context;
        this.init();
    }

    private void init() {
        View v = View.inflate(this.context, ResLoader.getLayout(this.context, "gd_login_binding_toast"), null);
        this.setView(v);
        this.setDuration(LENGTH_LONG);
        // The y offset is -860 scaled through GDFixHelper; gravity centres only the horizontal
        // axis.
        this.setGravity(Gravity.CENTER_HORIZONTAL, 0, (int) GDFixHelper.getFixHeight(context, -860));
        this.gd_login_binding_text = (TextView) ResLoader.findView(this.context, v, "gd_login_binding_text");
        this.gd_login_binding_btn = (Button) ResLoader.findView(this.context, v, "gd_login_binding_btn");
        this.gd_login_binding_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The toast is hidden before the activity is started.
                GDLoginBindingToast.this.cancel();
                Intent intent = new Intent(GDLoginBindingToast.this.context, GdRetrieveGuestAccountPanelActivity.class);
                intent.putExtra("type", 1);
                GDPluginActivityHelper.startActivity(GDLoginBindingToast.this.context,intent);
            }
        });

    }

    public void showToast(String userName) {
        String pre = ResLoader.getString(this.context, "gd_login_binding_msg_pre");
        String suff = ResLoader.getString(this.context, "gd_login_binding_msg_suff");
        SpannableStringBuilder spanText = new SpannableStringBuilder();
        // The span offsets depend on this order: with a 5-character prefix and the name "abc", red
        // covers 5 to 8 and the suffix stays uncoloured. userName must not be null, since its
        // length is read.
        spanText.append(pre).append(userName).append(suff);

        spanText.setSpan(new ForegroundColorSpan(Color.RED), pre.length(), pre.length() + userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.gd_login_binding_text.setText(spanText);
        this.show();
    }
}
