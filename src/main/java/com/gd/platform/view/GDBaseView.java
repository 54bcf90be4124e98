/*
 * Base for views built outside an activity layout. The constructor inflates through onCreateView,
 * binds fields through ViewUtilV2 and sets full-screen flags, then calls onCreate, bindListener
 * and init in that order. Because all of this runs inside the super constructor, subclass fields
 * assigned in their own constructors are still null during those hooks.
 */
package com.gd.platform.view;

import android.app.Activity;
import android.view.View;

import com.gd.annotation.ViewFinder;
import com.gd.utils.ViewUtilV2;

public abstract class GDBaseView implements View.OnClickListener {

    protected Activity activity;

    private View view;

    public GDBaseView(Activity activity) {
        this.activity = activity;
        initView();
        onCreate();
        bindListener();
        init();
    }

    public abstract View onCreateView();

    public abstract void onCreate();

    public abstract void bindListener();

    public void init() {
    }

    private void initView() {
        view = onCreateView();
        ViewUtilV2.initView(this, new ViewFinder(view, activity));
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public View getView() {
        return view;
    }

    public void setOnClick(View... views) {
        if (null != views) {
            for (View view : views) {
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
        }
    }
}
