/*
 * A cancel or confirm dialog where the second button counts down and confirms on its own after
 * seven seconds. `onCreate` wires both buttons and starts the timer. Every exit path stops the
 * timer, closes the dialog and calls exactly one listener method: the first button, back key or
 * outside touch give `onCancel`, and the second button or timeout give `onOk`.
 */
package com.gd.bwcjandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.gd.bwcjandroid.R;

public class BwcjRepairDialogView extends Dialog
        implements View.OnClickListener {
    private DialogListener mListener;
    private Button id_button1;
    private Button id_button2;
    private CountDownTimer mCountDownTimer;

    public BwcjRepairDialogView(Context context) {
        super(context, R.style.CustomDialog);
    }

    public void setDialogListener(DialogListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bwcj_repair_view);
        id_button1 = (Button) findViewById(R.id.id_button1);
        id_button2 = (Button) findViewById(R.id.id_button2);
        id_button1.setOnClickListener(this);
        id_button2.setOnClickListener(this);

        // With a 7000 ms duration and 1000 ms interval, the second button's label counts down in
        // whole seconds; for example, 3400 ms left shows 3.
        mCountDownTimer = new CountDownTimer(7000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                id_button2.setText(String.format("確定 (%ds)", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // This `cancel()` resolves to the timer's method, not to the dialog's override, so
                // timing out does not also trigger `onCancel`.
                cancel();
                dismiss();
                mListener.onOk();
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_button1: {
                // Stopping the timer before dismissing keeps it from later calling `onOk` after
                // the user has already chosen.
                mCountDownTimer.cancel();
                dismiss();
                mListener.onCancel();
                break;
            }
            case R.id.id_button2: {
                mCountDownTimer.cancel();
                dismiss();
                mListener.onOk();
                break;
            }
        }

    }

    /**
     * The back key and a touch outside cancel like the first button, so the timer cannot confirm
     * after the dialog is gone.
     */
    @Override
    public void cancel() {
        onClick(id_button1);
    }

    public interface DialogListener {
        void onCancel();

        void onOk();
    }

}
