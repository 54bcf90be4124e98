/*
 * A two-button dialog in the CustomDialog style, inflated from its own layout. Either button
 * closes the dialog and then calls `onCancel` or `onSure` on the listener, which must be set
 * before the user can press a button.
 */
package com.gd.bwcjandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gd.bwcjandroid.R;

public class BwcjNotifyDialogView extends Dialog
        implements View.OnClickListener {
    private DialogListener mDialogListener;
    private Button id_notify_cancel;
    private Button id_notify_sure;

    public BwcjNotifyDialogView(Context context) {
        super(context, R.style.CustomDialog);
    }

    /**
     * Only the most recent listener is kept, and `onClick` uses it without checking for null.
     */
    public void setDialogListener(DialogListener dialogListener) {
        this.mDialogListener = dialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bwcj_notify_view);

        id_notify_cancel = (Button) findViewById(R.id.id_notify_cancel);
        id_notify_sure = (Button) findViewById(R.id.id_notify_sure);
        id_notify_cancel.setOnClickListener(this);
        id_notify_sure.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Clicks on any view other than the two buttons fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.id_notify_cancel: {
                BwcjNotifyDialogView.this.dismiss();
                mDialogListener.onCancel();
                break;
            }
            case R.id.id_notify_sure: {
                BwcjNotifyDialogView.this.dismiss();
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
