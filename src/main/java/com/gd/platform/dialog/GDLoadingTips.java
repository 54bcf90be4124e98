/*
 * Shows a looping frame animation as a loading indicator, starting it on show and stopping it on
 * cancel. The static helpers keep the most recently created instance, so a loading dialog can be
 * shown and later cancelled without holding a reference.
 */
package com.gd.platform.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.gd.utils.ResLoader;

public class GDLoadingTips extends GDBaseDialog {

    private static GDLoadingTips instance;
    private ImageView gd_loading_view;
    private AnimationDrawable animationDrawable;

    public GDLoadingTips(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gd_loading_tips"), null);
    }

    @Override
    public void onCreate() {

        animationDrawable = new AnimationDrawable();
        // Loads frames gd_ui_loading1 to gd_ui_loading12 at 100 ms each, so one loop lasts 1.2 s.
        for (int i = 1; i < 13; i++) {
            animationDrawable.addFrame(ResLoader.getDrawable(context, "gd_ui_loading" + (i)), 100);
        }
        animationDrawable.setOneShot(false);


        gd_loading_view.setImageDrawable(animationDrawable);
    }


    @Override
    public void show() {
        super.show();
        if (animationDrawable != null) {
            // Started through the view's queue, because super.show only posts the actual dialog
            // show.
            gd_loading_view.post(new Runnable() {
                @Override
                public void run() {
                    animationDrawable.start();
                }
            });

        }
    }

    @Override
    public void cancel() {
        super.cancel();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }



    /**
     * Each call replaces the stored instance, so cancelLoading reaches only the latest dialog; an
     * earlier one still showing is no longer referenced here.
     */
    private static GDLoadingTips newInstance(Context context) {
        instance = new GDLoadingTips(context);
        return instance;
    }

    public static void showLoading(Context context) {
        newInstance(context).show();
    }

    public static void cancelLoading() {
        if (instance != null) {
            instance.cancel();
        }
    }
}
