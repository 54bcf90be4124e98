/*
 * Two-button top-up prompt that reports one button to onGameClick and the other to
 * onReplenishmentClick on a single listener, while setMsg fills the prompt text. Neither button
 * closes the dialog itself.
 */
package com.gd.platform.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gd.utils.ResLoader;

/**
 * 系统弹框:立即充值或先登录游戏
 */

public class GDReplenishmentDialog2Btn extends GDBaseDialog {
    private TextView gd_replenishment_dialog_prompt;
    private Button gd_replenishment_login_go;
    private Button gd_replenishment_now;

    private GDReplenishmentBtnListener mListener;

    public void setReplenishmentBtnListener(GDReplenishmentBtnListener l){
        this.mListener=l;
    }
    public GDReplenishmentDialog2Btn(Context context) {
        super(context);
    }


    /**
     * Writes straight to the bound prompt view, so call it only once the view fields are bound.
     */
    public void setMsg(String replenishmentTip){
        gd_replenishment_dialog_prompt.setText(replenishmentTip);
    }
    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gd_replenishment_dialog_2btn"), null);
    }

    @Override
    public void onCreate() {
        // Both handlers read mListener at tap time, so a listener set later still receives clicks,
        // and with none set the taps are ignored.
        gd_replenishment_login_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    mListener.onGameClick();
                }
            }
        });
        gd_replenishment_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    mListener.onReplenishmentClick();
                }
            }
        });
    }

    /**
     * Implementers must handle both buttons, and the dialog stays open after either callback.
     */
    public interface GDReplenishmentBtnListener{
        void onGameClick();
        void onReplenishmentClick();
    }
}
