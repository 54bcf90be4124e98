/*
 * Builds and shows a non-cancellable error dialog as soon as it is constructed. Its single button
 * stays disabled through a 60 s countdown and then offers a retry. Tapping it cancels the timer
 * and reports the stored request type to the listener. The timer is created before init because
 * init starts it, and its ticks write to the button fetched after show.
 */
package com.gd.platform.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.widget.Button;

import com.gd.utils.ResLoader;

public class GDRetryTips {

    private Context context;
    private Dialog dialog;
    private onClickListener clickListener;
    private Button PositiveButton;
    public CountDownTimer mCountDownTimer;
    private int requestType;

    public GDRetryTips(Context context,int requestType){
        this.context = context;
        this.requestType = requestType;
        initTimer();
        init();
    }

    private void init(){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.create();
        builder.setCancelable(false);
        builder.setMessage(ResLoader.getString(context, "gd_retry_error_msg"));
        // The button needs a non-empty label to be created; the timer's first tick replaces it.
        builder.setPositiveButton("0",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(mCountDownTimer != null){
                    mCountDownTimer.cancel();
                }

                if(clickListener != null){
                    clickListener.onClick(requestType);
                }
            }
        });
        dialog = builder.create();
        dialog.show();

        // getButton gives the button only once the dialog has been shown, so this comes after
        // dialog.show().
        PositiveButton = ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        PositiveButton.setEnabled(false);
        mCountDownTimer.start();
    }

    private void initTimer(){
        mCountDownTimer = new CountDownTimer(60000,1000) {

            public void onTick(long millisUntilFinished) {
                PositiveButton.setText(millisUntilFinished / 1000+"s");
            }

            public void onFinish() {
                PositiveButton.setEnabled(true);
                PositiveButton.setText(ResLoader.getString(context,"gd_retry_btn"));
            }
        };
    }

    /**
     * Returns this so it can be chained. The dialog is already showing, but the button stays
     * disabled for 60 s, so setting the listener right after construction is in time.
     */
    public GDRetryTips setClickListener(onClickListener clickListener){
        this.clickListener = clickListener;
        return this;
    }

    public interface onClickListener{
        void onClick(int requestType);
    }
}
