package com.gd.platform.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gd.platform.dialog.GDBaseDialog;
import com.gd.utils.ResLoader;

/**
 * Chainable prompt with an optional title, a message and one or two buttons. Title, message and
 * button labels are given as string-resource names; a name with no such string is shown as it is.
 * Every button closes the tip before its listener runs.
 */
public class GDTip extends GDBaseDialog {

    public interface SingleListener {
        void onPositive();
    }

    public interface DoubleListener {
        void onPositive();

        void onNegative();
    }

    private TextView gd_tip_title;
    private TextView gd_tip_message;
    private Button gd_tip_negative;
    private Button gd_tip_positive;

    private SingleListener singleListener;
    private DoubleListener doubleListener;

    public GDTip(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gd_tip"), null);
    }

    @Override
    public void onCreate() {
        // Until a title or a second button is set, the tip is a message with one button.
        gd_tip_title.setVisibility(View.GONE);
        gd_tip_negative.setVisibility(View.GONE);
        gd_tip_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip is closed before any listener runs, so a listener that opens another tip
                // is not covered by this one.
                cancel();
                if (singleListener != null) {
                    singleListener.onPositive();
                }
                // Both listeners fire if both were set; setting one does not clear the other.
                if (doubleListener != null) {
                    doubleListener.onPositive();
                }
            }
        });
        gd_tip_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                if (doubleListener != null) {
                    doubleListener.onNegative();
                }
            }
        });
    }

    public GDTip setTitle(String resName) {
        gd_tip_title.setVisibility(View.VISIBLE);
        gd_tip_title.setText(getText(resName));
        return this;
    }

    public GDTip setMessage(String resName) {
        gd_tip_message.setText(getText(resName));
        return this;
    }

    /**
     * Shows the text as given with no resource lookup, for text that could match a resource name
     * by chance.
     */
    public GDTip setMessageStr(String text) {
        gd_tip_message.setText(text);
        return this;
    }

    /**
     * One button; a null listener only closes the tip.
     */
    public GDTip setOnSingleListener(String labelRes, SingleListener listener) {
        gd_tip_positive.setText(getText(labelRes));
        // Replaces an earlier single listener only; a double listener set before stays active on
        // the positive button.
        this.singleListener = listener;
        return this;
    }

    /**
     * Two buttons: negRes labels the one that calls onNegative, posRes the one that calls
     * onPositive.
     */
    public GDTip setOnDoubleListener(String negRes, String posRes, DoubleListener listener) {
        // The positive button keeps its place and takes the posRes label; the negative one only
        // shows from here on.
        gd_tip_negative.setVisibility(View.VISIBLE);
        gd_tip_negative.setText(getText(negRes));
        gd_tip_positive.setText(getText(posRes));
        this.doubleListener = listener;
        return this;
    }

    /**
     * Some callers hand over ready text (an error message, the label "ok") where a name is
     * expected, so an unknown name stands for itself.
     */
    private String getText(String resName) {
        String text = ResLoader.getString(context, resName);
        // Only null counts as unknown here, while GDToast also falls back on an empty string.
        return text == null ? resName : text;
    }
}
