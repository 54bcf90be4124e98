/*
 * Shows a payment message with OK and retry buttons; each tap calls the matching listener method
 * and then closes the dialog. The text view can be filled from an item id at construction or
 * replaced later through showMsg, which also shows the dialog.
 */
package com.gd.platform.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gd.utils.ResLoader;

public class GDGooglePayDialog extends GDBaseDialog
        implements View.OnClickListener {
    public interface GDGooglePayDialogListener {
        void onOK();
        void onRetry();
    }


    private TextView gd_gp_item_it;
    private Button gd_gp_pay_ok;
    private Button gd_gp_pay_retry;
    private GDGooglePayDialogListener listener;
    private String proItemId;
    public GDGooglePayDialog(Context context,GDGooglePayDialogListener listener) {
        super(context);
        // Set after the base constructor, so onCreate cannot use it, but clicks read it later.
        this.listener = listener;
    }


    public GDGooglePayDialog(Context context, String proItemId,GDGooglePayDialogListener listener) {
        super(context);
        this.listener = listener;
        this.proItemId = proItemId;
        // Writes e.g. "proItemId:abc" into the text view; the field itself is only stored.
        gd_gp_item_it.setText(String.format("proItemId:%s", proItemId));
    }

    @Override
    public View onCreateView() {
        return View.inflate(this.context, ResLoader.getLayout(this.context, "gd_gp_pay_dialog"), null);
    }

    @Override
    public void onCreate() {
        gd_gp_pay_ok.setOnClickListener(this);
        gd_gp_pay_retry.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares by identity with the bound buttons. The listener is called without a check, so
        // it must be non-null.
        if (v == gd_gp_pay_ok) {
            this.listener.onOK();
            cancel();
        } else if (v == gd_gp_pay_retry) {
            this.listener.onRetry();
            cancel();
        }
    }

    public void showMsg(String msg) {
        gd_gp_item_it.setText(msg);
        show();
    }
}
