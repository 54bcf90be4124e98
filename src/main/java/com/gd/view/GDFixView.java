/*
 * Measures the screen from an Activity and derives the orientation, bottom status height, tablet
 * flag and whether the screen matches the design aspect ratio. It writes these into a GDViewConfig
 * and saves the config as fastjson JSON through GDViewConfigSP. The getters read that config and
 * reload it from the stored JSON when the in-memory copy is null, so init must have run and saved
 * the config before they can return data. One shared instance is created lazily by getInstance.
 */
package com.gd.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.alibaba.fastjson.JSON;
import com.gd.utils.GDFixUtil;
import com.gd.utils.GDViewConfigSP;

/**
 * 適配類
 *
 */
public class GDFixView {
    public static final String TAG = "IXBEVEL_FixView_plug";

    public static GDFixView instance;

    private int width;
    private int height;

    private GDViewConfig viewConfig;

    private GDFixView() {

    }

    public static GDFixView getInstance() {
        if (instance == null) {
            instance = new GDFixView();
        }
        return instance;
    }

    /**
     * 初始化设置：获取屏幕参数，写入配置并存储至本地
     */
    public void init(Activity activity,GDViewConfig viewConfig){

        // Fills width and height first, because isScreenChange and getBottomStatusHeight below
        // read them.
        getInstance().getWidthAndHeight(activity);
        boolean isScreenChange = getInstance().isScreenChange();
        int bottomStatusHeight = GDFixUtil.getBottomStatusHeight(activity,height);
        boolean isTablet = GDFixUtil.isTablet(activity);
        // The config must be assigned and its width and height set before setStandardPx, because
        // getStandardPx reads them back through getViewConfig rather than from the fields.
        this.viewConfig = viewConfig;   //设置成员变量
        viewConfig.setWidth(width);
        viewConfig.setHeight(height);
        viewConfig.setScreenOrientation(isScreenChange);
        viewConfig.setStandardPx(getStandardPx(activity));
        viewConfig.setBottomStatusHeight(bottomStatusHeight);
        viewConfig.setPad(isTablet);
        Log.d(TAG,"bottomStatusHeight= "+bottomStatusHeight);

        Log.d(TAG,"screenOrientation，isScreenChange= "+isScreenChange);

        Log.d(TAG,"isTablet= "+isTablet);

        // 存储至本地
        new GDViewConfigSP(activity).setViewConfig(JSON.toJSON(viewConfig).toString());
    }

    /**
     * 获取显示屏的长和高
     */
    public void getWidthAndHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        this.width = dm.widthPixels;
        this.height = dm.heightPixels;
        Log.d(TAG, String.format("getWidthAndHeight: 通過activity獲取，width={%s},height={%s}", width, height));
    }

    /**
     * 宽度<=高度时返回true(竖屏)
     */
    public boolean isScreenChange() {
        // A square screen also counts as portrait here.
        return width <= height;
    }

    /**
     * 判斷寬高比例是否與設計稿一致
     */
    public boolean getStandardPx(Context context) {
        int width = getWidth(context);
        int height = getHeight(context);

        Log.d(TAG, "getStandardPx() called with: width=" + width + ",height=" + height);

        // Both sides share the 1020 factor, so the test compares width/height with
        // designWidth/designHeight, with the design axes swapped in landscape. For example, a
        // 1080x1920 design on a 720x1280 screen gives 1020/1080*720 and 1020/1920*1280, both 680
        // in exact arithmetic.
        boolean b = false;
        if (width < height) {//纵向
            b = (1020f / getViewConfig(context).getDesignWidth()) * width == (1020f / getViewConfig(context).getDesignHeight()) * height;
            Log.d(TAG, "getStandardPx() ,w < h,returned: " + b);
        } else {
            b = (1020f / getViewConfig(context).getDesignHeight()) * width == (1020f / getViewConfig(context).getDesignWidth()) * height;
            Log.d(TAG, "getStandardPx() ,w > h,returned: " + b);
        }
        return b;
    }

    /**
     * 供用户调用的api
     */
    public boolean isScreenOrientation(Context context) {
        return getViewConfig(context).isScreenOrientation();
    }

    public int getWidth(Context context) {
        return getViewConfig(context).getWidth();
    }

    public int getHeight(Context context) {
        return getViewConfig(context).getHeight();
    }

    public boolean isStandardPx(Context context) {
        return getViewConfig(context).isStandardPx();
    }

    public int getBottomStatusHeight(Context context){
        return getViewConfig(context).getBottomStatusHeight();
    }

    public GDViewConfig getViewConfig(Context context) {
        // Lazily restores the config from the JSON saved by init, so the getters can answer
        // without re-measuring, and caches the parsed object for later calls.
        if (viewConfig == null){
            String configStr = new GDViewConfigSP(context).getVIEWCONFIG();
            viewConfig = JSON.parseObject(configStr,GDViewConfig.class);
        }
        return viewConfig;
    }
}
