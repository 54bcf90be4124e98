/*
 * One-button top-up dialog built from the gd_replenishment_dialog_btn1 layout. Its single button
 * forwards taps to a GDReplenishmentBtnListener without closing the dialog.
 */
package com.gd.platform.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gd.utils.ResLoader;

public class GDReplenishmentDialogBtn1 extends GDBaseDialog {
    private TextView gd_replenishment_dialog_msg;
    private Button gd_replenishment_dialog_now;
    /**
     * Read when the button is tapped, so it may be set after the dialog is created.
     */
    private GDReplenishmentBtnListener mListener;

    public void setGDReplenishmentBtnListener(GDReplenishmentBtnListener l){
        this.mListener = l;
    }
    public GDReplenishmentDialogBtn1(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gd_replenishment_dialog_btn1"), null);
    }

    @Override
    public void onCreate() {
        // Relies on the button field being bound before onCreate, and a tap with no listener set
        // is ignored.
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
