/*
 * Shows a loading indicator with a title. It is built like the base dialog but with its own style,
 * and it drives a GDLoginLoading helper from show and cancel.
 */
package com.gd.platform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gd.platform.view.GDLoginLoading;
import com.gd.utils.ResLoader;

public class GDLoginTips extends GDBaseDialog {


    private ImageView gd_login_loading;
    private TextView gd_loading_name;


    private GDLoginLoading mGDLoginLoading;

    public GDLoginTips(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gd_login_tips"), null);
    }

    @Override
    protected void init() {
        // Same steps as the base init except for the style name, so any change to the base steps
        // must be repeated here.
        dialog = new Dialog(context, ResLoader.getStyle(context, "gd_login_tips_style"));
        if (isCanceledOnTouchOutside()) {
            dialog.setCanceledOnTouchOutside(false);
        }
        if (isCancellable()) {
            dialog.setCancelable(false);
        }
        dialog.setContentView(view);
    }

    @Override
    public void onCreate() {
        mGDLoginLoading = new GDLoginLoading(context, gd_login_loading);
    }

    /**
     * Returns this so it can be followed directly by show().
     */
    public GDLoginTips setTitle(String title) {
        gd_loading_name.setText(title);
        return this;
    }


    @Override
    public void show() {
        super.show();
        if (mGDLoginLoading != null) {
            mGDLoginLoading.show();
        }

    }

    @Override
    public void cancel() {
        super.cancel();
        // isShowing is read after super.cancel, so the helper is cancelled only if the dialog
        // still reports showing at that point.
        if (mGDLoginLoading != null && isShowing())
            mGDLoginLoading.cancel();
    }
}
