/*
 * Shows a star rating bar limited to whole-star values and passes each change, as an int, to a
 * listener that can be set any time after construction.
 */
package com.gd.platform.dialog;

import android.content.Context;
import android.view.View;

import com.gd.platform.view.GDStarBar;
import com.gd.utils.ResLoader;

public class GDCsEvaluateDialog extends GDBaseDialog {

    public interface OnRatingBarChangeListener {
        void onRatingChanged(int rating);
    }

    private GDStarBar gd_rating;

    private OnRatingBarChangeListener mListener;

    public GDCsEvaluateDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gd_cs_online_evaluate_dialog"), null);
    }

    @Override
    public void onCreate() {

        gd_rating.setIntegerMark(true);  //设置只以整数样式
        gd_rating.setOnStarChangeListener(new GDStarBar.OnStarChangeListener() {

            @Override
            public void onStarChange(float mark) {
                if (mListener != null) {
                    // The float mark is truncated toward zero by the cast, e.g. 3.7 would become
                    // 3.
                    mListener.onRatingChanged((int) mark);
                }
            }
        });
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * Returning false skips the base setCancelable(false) call that the default hook triggers.
     */
    @Override
    public boolean isCancellable() {
        return false;
    }
}
