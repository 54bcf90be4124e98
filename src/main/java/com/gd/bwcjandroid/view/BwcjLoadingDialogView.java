/*
 * A one-button dialog that confirms itself after seven seconds. `onCreate` starts a countdown that
 * writes the remaining seconds into the button label. The dialog calls `onOk` either on a press or
 * when the timer ends, and a press stops the timer first.
 */
package com.gd.bwcjandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.gd.bwcjandroid.R;

public class BwcjLoadingDialogView extends Dialog
        implements View.OnClickListener {
    private DialogListener mListener;
    private Button id_button;
    private CountDownTimer mCountDownTimer;

    public BwcjLoadingDialogView(Context context) {
        super(context, R.style.CustomDialog);
    }

    public void setDialogListener(DialogListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bwcj_dialog_view);
        id_button = (Button) findViewById(R.id.id_button);
        id_button.setOnClickListener(this);

        // The timer runs for 7000 ms with a tick every 1000 ms. The label uses integer seconds, so
        // a tick with 6500 ms left shows 6.
        mCountDownTimer = new CountDownTimer(7000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                id_button.setText(String.format("確定 (%ds)", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Inside the timer, `cancel()` refers to the timer itself, not to the dialog.
                cancel();
                dismiss();
                mListener.onOk();
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == id_button.getId()) {
            // The timer is stopped before dismissing so it cannot fire `onFinish` and call `onOk`
            // a second time.
            mCountDownTimer.cancel();
            dismiss();
            mListener.onOk();
        }
    }

    public interface DialogListener {
        public void onOk();
    }

}
