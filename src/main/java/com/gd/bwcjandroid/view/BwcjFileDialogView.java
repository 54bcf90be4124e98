/*
 * A one-button dialog in the CustomDialog style. Pressing the button closes it and then calls the
 * listener's `onSure`; `setDialogListener` must be called before that happens.
 */
package com.gd.bwcjandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gd.bwcjandroid.R;

public class BwcjFileDialogView extends Dialog
        implements View.OnClickListener {
    private DialogListener mListener;
    private Button id_button;

    public BwcjFileDialogView(Context context) {
        super(context, R.style.CustomDialog);
    }

    public void setDialogListener(DialogListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bwcj_file_dialog_view);
        id_button = (Button) findViewById(R.id.id_file_button);
        id_button.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        // The id is compared with the inflated button's id, so clicks from any other view are
        // ignored.
        if (v.getId() == id_button.getId()) {
            dismiss();
            mListener.onSure();
        }
    }

    public interface DialogListener {
        public void onSure();
    }

}
