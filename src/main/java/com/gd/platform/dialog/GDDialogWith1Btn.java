/*
 * Shows a message with a single button, with both texts set after construction. Tapping the button
 * only notifies the listener, so closing the dialog is left to the caller.
 */
package com.gd.platform.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gd.utils.ResLoader;

public class GDDialogWith1Btn extends GDBaseDialog {

    public interface GDBtnClickListener {
        void onYesClick();
    }

    private Button gd_yes;
    private TextView gd_msg;

    private GDBtnClickListener mListener;

    /**
     * May be set after construction because the click handler reads it at tap time; with none set,
     * a tap does nothing.
     */
    public void setBtnClickListener(GDBtnClickListener listener) {
        this.mListener = listener;
    }

    public GDDialogWith1Btn(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gd_dialog_with_1btn"), null);
    }

    /**
     * Views are bound during the base constructor, so these setters work any time after
     * construction.
     */
    public void setMsg(String msg) {
        gd_msg.setText(msg);
    }

    public void setBtnText(String btnText) {
        gd_yes.setText(btnText);
    }

    @Override
    public void onCreate() {
        gd_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onYesClick();
                }
            }
        });
    }

}
