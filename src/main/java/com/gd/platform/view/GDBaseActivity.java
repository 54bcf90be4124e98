/*
 * Base activity for SDK screens. onCreate registers the package name and sets up screen scaling,
 * orientation and domains, then runs view setup and the subclass hooks bindListener and init, in
 * that order. It then adds the activity to the application list and switches the window to
 * full-screen immersive mode. Network actions report back through the Observer interface:
 * setAction subscribes this activity, and update routes each GData result to requestSuccess or
 * requestFail. Rapid repeated taps are filtered out, click wiring is shared through setOnClick,
 * and finish suppresses the exit animation.
 */
package com.gd.platform.view;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.gd.core.GDApplication;
import com.gd.core.GDBaseActionV2;
import com.gd.core.GData;
import com.gd.platform.plugin.GDPluginActivity;
import com.gd.platform.util.GDClickUtils;
import com.gd.platform.util.GDDomains;
import com.gd.platform.util.GDLanguage;
import com.gd.platform.util.GDLog;
import com.gd.platform.util.GDToast;
import com.gd.sdk.util.GDDebug;
import com.gd.sdk.util.IXBEVELConfig;
import com.gd.utils.ResLoader;
import com.gd.utils.ViewUtilV2;
import com.gd.view.GDFixView;
import com.gd.view.GDViewConfig;

import java.util.Observable;
import java.util.Observer;

public abstract class GDBaseActivity extends GDPluginActivity implements Observer, View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GDApplication.getInstance().setPackageName(getPackageName());
        // onInit runs before ViewUtilV2.initAll and the subclass hooks, so the scaling config,
        // requested orientation and domain URL are already set when views are built and init runs.
        onInit();
        ViewUtilV2.initAll(this);
        bindListener();
        init();
        if (isAddActivity()) {
            GDApplication.getInstance().addActivity(getActivity());
        }
        // Display cutout mode exists only from API 28; short-edges mode lets the window draw into
        // the notch area, matching the full-screen flags set next.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // Immersive sticky hides the status and navigation bars; a swipe shows them briefly, and
        // they hide again without the app resetting the flags.
        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
    }

    /**
     * Override to return false to keep a screen out of GDApplication's activity list; onDestroy
     * asks for removal either way.
     */
    public boolean isAddActivity() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GDApplication.getInstance().removeActivity(getActivity());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public abstract void bindListener();

    public abstract void init();

    public abstract void requestSuccess(GData data);

    public abstract void requestFail(GData data);

    /**
     * Returns false and registers nothing for a null action; otherwise results reach update() on
     * this activity, so call it before starting the request.
     */
    public boolean setAction(GDBaseActionV2 action) {
        if (action != null) {
            action.addObserver(this);
            action.setContext(getActivity());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event is checked: when GDClickUtils reports a fast repeat, the down is
        // consumed here and never reaches the views, so the tap it would start is dropped.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (GDClickUtils.isFastClick()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Observers must be notified with a non-null GData: any other payload fails this cast with
        // ClassCastException, and null fails on isSuccess().
        GData gdata = (GData) data;
        if (gdata.isSuccess()) {
            requestSuccess(gdata);
        } else {
            requestFail(gdata);
        }
    }

    /**
     * A null array and null entries are skipped, so views missing from a layout can be passed
     * without checks; all clicks go to this activity's onClick.
     */
    public void setOnClick(View... views) {
        if (null != views) {
            for (View view : views) {
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
        }
    }

    private void onInit() {
        // The design size and the language-based text rate feed GDFixView, which is initialised
        // with this activity before any view is created.
        GDViewConfig gDViewConfig = new GDViewConfig();
        gDViewConfig.setDesignWidth(1080);
        gDViewConfig.setDesignHeight(1920);
        gDViewConfig.setDesignInnerWidth(1020);
        gDViewConfig.setDesignInnerHeight(1020);
        gDViewConfig.setTextRate(GDLanguage.getTextRate(getActivity()));
        GDFixView.getInstance().init(getActivity(), gDViewConfig);
        GDDebug.debug(getActivity(), "onInit() called,viewConfig=\n" + gDViewConfig);
        setScreenOrientation();
        GDDomains.setUrl(getActivity());
    }

    public void showToast(String error) {
        GDToast.showFastToast(getActivity(), error);
    }

    public void showToastForStr(String error) {
        GDToast.showToast(getActivity(), error);
    }

    /**
     * 设置横竖屏
     */
    private void setScreenOrientation() {
        // On API 26 the configured orientation is ignored and the request is always unspecified.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            //android 8.0环境不調用setRequestedOrientation
            GDLog.log("Build.VERSION.SDK_INT =26,setScreenOrientation() called,android 8.0環境不調用setRequestedOrientation");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            // The configured values equal ActivityInfo's own constants: 0 landscape, 1 portrait, 6
            // sensor landscape, 7 sensor portrait. Any other value leaves orientation unspecified,
            // and each comparison reads the config again.
            if (getScreenOrientation() == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (getScreenOrientation() == 6) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (getScreenOrientation() == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (getScreenOrientation() == 7) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    public int getScreenOrientation() {
        return IXBEVELConfig.getInstance(this).getOrientation();
    }

    /**
     * Builds "msg code:N"; for example, msg "Missing" and code 3 give "Missing code:3". The single
     * confirm button closes this activity.
     */
    public void showParamsError(String msg, int code) {
        String message = msg + " code:" + code;
        new GDTip(getActivity())
            .setMessageStr(message)
            .setOnSingleListener("gd_confirm", new GDTip.SingleListener() {
                @Override
                public void onPositive() {
                    getActivity().finish();
                }
            })
            .show();
    }

    public void showParamsError(int code) {
        // Same dialog as above, with the text taken from the gd_no_params string resource.
        String msg = ResLoader.getString(getActivity(), "gd_no_params") + " code:" + code;
        new GDTip(getActivity())
            .setMessageStr(msg)
            .setOnSingleListener("gd_confirm", new GDTip.SingleListener() {
                @Override
                public void onPositive() {
                    getActivity().finish();
                }
            })
            .show();
    }

    @Override
    public void finish() {
        // The transition override must come after super.finish() so that it applies to the
        // transition finish starts.
        super.finish();
        /**
         * 取消Activity的进出动画
         */
        overridePendingTransition(0, 0);
    }
}
