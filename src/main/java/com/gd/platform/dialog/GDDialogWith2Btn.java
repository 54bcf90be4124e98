/*
 * Shows a message with yes and no buttons and an optional title, with texts set through setters
 * after construction. Both buttons only forward to the listener, so closing the dialog is left to
 * the caller.
 */
package com.gd.platform.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gd.utils.ResLoader;

public class GDDialogWith2Btn extends GDBaseDialog {

    public interface GDBtnClickListener {
        void onYesClick();
        void onNoClick();
    }

    private Button gd_yes;
    private Button gd_no;
    private TextView gd_title;
    private TextView gd_iscompleted;
    private GDBtnClickListener mListener;

    public void setBtnClickListener(GDBtnClickListener listener) {
        this.mListener = listener;
    }

    public GDDialogWith2Btn(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gd_dialog_with_2btn"), null);
    }

    public void setMsg(String msg) {
        gd_iscompleted.setText(msg);
    }

    /**
     * Forces the title view visible each time a title is given; without this call, its visibility
     * is whatever the layout sets.
     */
    public void setTitle(String title){
        gd_title.setVisibility(View.VISIBLE);
        gd_title.setText(title);
    }

    public void setYBtn(String yesBtnT) {
        gd_yes.setText(yesBtnT);
    }

    public void setNBtn(String noBtnT) {

        gd_no.setText(noBtnT);
    }

    @Override
    public void onCreate() {
        // A tap with no listener set does nothing, and the dialog stays open.
        gd_no.setOnClickListener(v->{
            if (mListener!=null){
                mListener.onNoClick();
            }
        });

        gd_yes.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onYesClick();
            }
        });
    }

}
