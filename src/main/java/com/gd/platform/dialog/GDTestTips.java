/*
 * Confirm/cancel tip dialog with a settable message. Each button closes the dialog and then calls
 * its own optional listener, and the setters return this for chaining.
 */
package com.gd.platform.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gd.utils.ResLoader;

public class GDTestTips extends GDBaseDialog {

    private TextView gd_tips_msg;
    private Button gd_tips_cancel;
    private Button gd_tips_confirm;
    private View view;

    private onCancelListener cancelListener;
    private onConfirmListener confirmListener;

    public GDTestTips(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        view = View.inflate(context,ResLoader.getLayout(context,"gd_tips_layout"),null);
        return view;
    }

    @Override
    public void onCreate() {
        gd_tips_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before notifying, so the listener runs after the dialog is gone, and
                // the confirm button keeps the same order.
                cancel();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        gd_tips_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
    }

    /**
     * Sets the text directly on the bound view, so it works only once the view fields are bound.
     * Unlike the listeners, it is not read later.
     */
    public GDTestTips setMsg(String msg) {
        gd_tips_msg.setText(msg);
        return this;
    }

    /**
     * Listeners are read at click time, so setting them after show still takes effect.
     */
    public GDTestTips setOnCancelListener(onCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public GDTestTips setOnConfirmListener(onConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public interface onConfirmListener {
        void onConfirm();
    }

    public interface onCancelListener {
        void onCancel();
    }
}
