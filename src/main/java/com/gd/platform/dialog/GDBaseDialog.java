/*
 * Wraps an android Dialog around a view supplied by a subclass and builds everything inside the
 * constructor: inflate and bind views, create the Dialog, then call the subclass's onCreate.
 * Showing is posted to the main thread. Showing and cancelling both happen only for an Activity
 * context that is not finishing.
 */
package com.gd.platform.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.gd.annotation.ViewFinder;
import com.gd.utils.ResLoader;
import com.gd.utils.ViewUtilV2;

/**
 * 此类是自定义Dialog
 */
public abstract class GDBaseDialog {
    public Context context;
    public Dialog dialog;
    private final Handler handler = new Handler(Looper.getMainLooper());
    protected View view;

    /**
     * Subclass onCreateView and onCreate run here, before the subclass constructor body and field
     * initializers. They may use context and bound views, but not values the subclass assigns
     * after super().
     */
    public GDBaseDialog(Context context) {
        this.context = context;
        initView();
        init();
        onCreate();
    }

    private void initView() {
        view = onCreateView();
        ViewFinder finder = new ViewFinder(view, context);
        // Subclasses use their view fields in onCreate without assigning them, so they depend on
        // this call having filled them from the inflated view.
        ViewUtilV2.initView(this, finder);
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    protected void init() {
        dialog = new Dialog(context, ResLoader.getStyle(context, "gd_tips_style"));
        // When this hook returns true, the dialog is made not cancelable by outside touches;
        // isCancellable below follows the same pattern.
        if (isCanceledOnTouchOutside()) {
            dialog.setCanceledOnTouchOutside(false);
        }
        if (isCancellable()) {
            dialog.setCancelable(false);
        }
        dialog.setContentView(view);
    }

    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    public boolean isCancellable() {
        return true;
    }

    public void show() {
        // 这里可能会被其他线程调用
        if (!dialog.isShowing()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (context instanceof Activity) {
                        if (!((Activity) context).isFinishing()) {
                            dialog.show();
                        }
                    }
                }
            });
        }
    }

    public void cancel() {
        // Skipped for a finishing Activity or a non-Activity context, which leaves the dialog as
        // it is.
        if (dialog.isShowing() && context instanceof Activity
                && !((Activity) context).isFinishing()
        ) {
            dialog.cancel();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public abstract View onCreateView();

    public abstract void onCreate();
}
