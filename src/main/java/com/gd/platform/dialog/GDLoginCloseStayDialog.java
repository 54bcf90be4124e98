/*
 * Shows a message passed at construction with one OK button; tapping it calls the listener and
 * then closes the dialog.
 */
package com.gd.platform.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gd.utils.ResLoader;

public class GDLoginCloseStayDialog extends GDBaseDialog
        implements View.OnClickListener {
    public interface GDLoginCloseStayListener {
        void onOK();
    }


    private TextView gd_gp_login_close_stay_text;
    private Button gd_gp_ok;

    private GDLoginCloseStayListener listener;

    public GDLoginCloseStayDialog(Context context, String msg, GDLoginCloseStayListener listener) {
        super(context);
        this.listener = listener;
        // Runs after the base constructor has bound the views, so the text view is available here.
        gd_gp_login_close_stay_text.setText(msg);

    }

    @Override
    public View onCreateView() {
        return View.inflate(this.context, ResLoader.getLayout(this.context, "gd_login_close_stay_dialog"), null);
    }

    @Override
    public void onCreate() {
        gd_gp_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == gd_gp_ok) {
            // Called without a null check, so a listener has to be given to the constructor.
            this.listener.onOK();
            cancel();
        }
    }

}
