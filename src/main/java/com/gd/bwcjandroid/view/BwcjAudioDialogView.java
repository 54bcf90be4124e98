/*
 * A two-button confirm dialog using the CustomDialog style. `onCreate` inflates the layout and
 * routes both buttons to `onClick`, which dismisses the dialog and then reports the choice to the
 * listener.
 */
package com.gd.bwcjandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gd.bwcjandroid.R;

public class BwcjAudioDialogView extends Dialog
        implements View.OnClickListener {
    /**
     * Must be set before a button is pressed, because `onClick` calls it without a null check.
     */
    private DialogListener mDialogListener;
    private Button id_audio_cancel;
    private Button id_audio_sure;

    public BwcjAudioDialogView(Context context) {
        super(context, R.style.CustomDialog);
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.mDialogListener = dialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bwcj_audio_view);

        id_audio_cancel = (Button) findViewById(R.id.id_audio_cancel);
        id_audio_sure = (Button) findViewById(R.id.id_audio_sure);
        id_audio_cancel.setOnClickListener(this);
        id_audio_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Dismissing first closes the dialog before the listener runs, so a listener that
            // opens another dialog does not stack it over this one.
            case R.id.id_audio_cancel: {
                BwcjAudioDialogView.this.dismiss();
                mDialogListener.onCancel();
                break;
            }
            case R.id.id_audio_sure: {
                BwcjAudioDialogView.this.dismiss();
                mDialogListener.onSure();
                break;
            }
        }

    }


    public interface DialogListener {
        void onCancel();

        void onSure();
    }
}
