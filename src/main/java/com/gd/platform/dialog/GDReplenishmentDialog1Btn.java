/*
 * One-button top-up dialog whose button reports taps to a GDReplenishmentBtnListener. The layout
 * is inflated in onCreateView, and the click is wired in onCreate.
 */
package com.gd.platform.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gd.utils.ResLoader;

/**
 * 系统弹框:确定充值
 */

public class GDReplenishmentDialog1Btn extends GDBaseDialog {
    private TextView gd_replenishment_dialog_msg;
    private Button gd_replenishment_dialog_now;
    /**
     * Optional, and read when the button is tapped, so it may be set before or after the dialog is
     * shown.
     */
    private GDReplenishmentBtnListener mListener;

    public void setGDReplenishmentBtnListener(GDReplenishmentBtnListener l){
        this.mListener = l;
    }
    public GDReplenishmentDialog1Btn(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gd_replenishment_dialog_1btn"), null);
    }

    @Override
    public void onCreate() {
        // The button field must be bound before onCreate runs. A tap does not close the dialog,
        // and without a listener it does nothing.
        gd_replenishment_dialog_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    mListener.onReplenishmentClick();
                }
            }
        });
    }
    public interface GDReplenishmentBtnListener{
        void onReplenishmentClick();
    }
}
