/*
 * Wraps a React Native root view in a FrameLayout and forwards the host activity's lifecycle,
 * back-press, new-intent and activity-result events to the shared ReactInstanceManager.
 * addReactView must run first: it builds the inner view, adds optional err and res strings to the
 * launch bundle, starts the component named there and resumes the host. removeReactView unmounts
 * and destroys the inner view, after which the forwarding methods do nothing. The inner view
 * reaches the manager through the application's ReactNativeHost, so the Activity must belong to a
 * ReactApplication.
 */
package com.lorriria.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.R;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.lorriria.event.activity.ActivityEvent;

public class ReactView extends FrameLayout {

    /**
     * Null until addReactView runs and again after removeReactView; each forwarding method checks
     * it first.
     */
    private ReactViewInner reactViewInner;
    private static final String DEFAULT_COMPONENT_NAME = "moac_rn";
    private Activity activity;
    /**
     * Kept by reference and used as the React initial properties; addReactView writes err and res
     * into this same object, so those values persist into later calls.
     */
    private Bundle bundle;

    public ReactView(Activity activity, Bundle bundle) {
        super(activity);
        this.activity = activity;
        this.bundle = bundle;
    }


    public void addReactView(String err, String res){
        reactViewInner = new ReactViewInner(activity);
        reactViewInner.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        // Empty or null strings are skipped, and nothing is added when no bundle was given.
        if (!TextUtils.isEmpty(err) && bundle != null){
            bundle.putString("err", err);
        }
        if (!TextUtils.isEmpty(res) && bundle != null){
            bundle.putString("res", res);
        }
        // The component name is read from the bundle before the bundle is passed as initial
        // properties.
        this.reactViewInner.startReactApplication(
                reactViewInner.getReactInstanceManagerInner(),
                getComponentName(this.bundle), this.bundle);
        addView(reactViewInner);
        // Resumes the host right after mounting so the new root starts in the foreground state.
        reactViewInner.show();
    }


    public void removeReactView(){
        if (reactViewInner != null){
            // Unmounting comes before onHostDestroy, and the field is then cleared so later
            // forwarded events are ignored.
            reactViewInner.unmountReactApplication();
            reactViewInner.destroy();
            reactViewInner = null;
        }

    }


    public void onBackPressed(){
        if (reactViewInner != null){
            reactViewInner.onBackPressed();
        }
    }


    public void onNewIntent(Intent intent){
        if (reactViewInner != null){
            reactViewInner.onNewIntent(intent);
        }

    }


    /**
     * Resume and pause map to show and hide, which also report window focus gained or lost to the
     * manager.
     */
    public void onResume() {
        if (reactViewInner != null){
            reactViewInner.show();
        }

    }

    public void onPause() {
        if (reactViewInner != null){
            reactViewInner.hide();
        }

    }


    // 需要回调给 ReactNative 的会自己处理
    public void onActivityResult(final ActivityEvent.Data_onActivityResult result){
        // Dropped when no React view is mounted.
        if (reactViewInner != null){
            reactViewInner.onActivityResult(result);
        }
    }


    private String getComponentName(Bundle initProperties){
        // Reads the componentName key; a null bundle or a missing key gives moac_rn.
        return (initProperties != null) ? initProperties.getString("componentName", DEFAULT_COMPONENT_NAME) : DEFAULT_COMPONENT_NAME;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }


    private View getTouchTarget(ViewGroup viewGroup, int x, int y) {
        View aimView = null;
        // A hit on a view's global visible rectangle ends the search at once. A hit on its
        // measured on-screen bounds only records a candidate, so the last such view wins unless a
        // later visible-rect hit comes first. Returns null when no touchable contains the point.
        for (View view : viewGroup.getTouchables()) {
            if (isTouchPointGlobalInView(view, x, y)) {
                aimView = view;
                break;
            }
            if(isTouchPointLocationInView(view,x,y)){
                aimView = view;
            }
        }
        return aimView;
    }

    private boolean isTouchPointGlobalInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        Rect rect =new Rect();
        view.getGlobalVisibleRect(rect);
        // Edges are inclusive, so a point exactly on rect.right or rect.bottom counts as inside.
        return x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom;
    }

        /**
         * 判断点击的坐标是否在View的位置内
         */
        private boolean isTouchPointLocationInView(View view, int x, int y) {
            if (view == null) {
                return false;
            }
            int[] location = new int[2];
            // Uses the measured size from the screen position, so clipping by parents is ignored;
            // a view at (100, 200) measuring 50 by 30 matches x from 100 to 150 and y from 200 to
            // 230.
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = left + view.getMeasuredWidth();
            int bottom = top + view.getMeasuredHeight();
            return x >= left && x <= right && y >= top && y <= bottom;
        }


    private View getChildView(ViewGroup viewGroup, int x, int y) {
        View childView = null;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            childView = viewGroup.getChildAt(i);
            // Only children whose native-id tag is a String starting with touch_ can match; any
            // other tag counts as an empty id.
            Object tagObj = childView.getTag(R.id.view_tag_native_id);
            String tagId = "";
            if (tagObj instanceof String) {
                tagId = (String) tagObj;
            }
            if (isTouchPointGlobalInView(childView, x, y) && tagId.startsWith("touch_")) {
                return childView;
            }
            if(isTouchPointLocationInView(childView,x,y) && tagId.startsWith("touch_")){
                return childView;
            }
            // The first child ViewGroup that has children is searched recursively and its result,
            // even null, is returned, so siblings after it are not examined.
            if (childView instanceof ViewGroup) {
                ViewGroup childViewGroup = (ViewGroup) childView;
                if(childViewGroup.getChildCount()>0){
                    childView = getChildView(childViewGroup, x, y);
                    return childView;
                }
            }
        }
        return null;
    }


    /**
     * Its context must be an Activity that also implements DefaultHardwareBackBtnHandler; each
     * method does nothing when the context is null or no React instance exists yet.
     */
    public static class ReactViewInner extends ReactRootView{

        public ReactViewInner(Context context) {
            super(context);
        }


        public void show(){
            if (getContext() == null) return;
            // Checked before asking for the manager, so lifecycle calls are not delivered when no
            // React instance exists yet.
            if (getReactNativeHost().hasInstance()){
                ReactInstanceManager manager = getReactInstanceManagerInner();
                // The activity is passed as the back-button handler, so the manager can hand
                // unhandled back presses back to it.
                manager.onHostResume((Activity) getContext(), (DefaultHardwareBackBtnHandler) getContext());
                manager.onWindowFocusChange(true);
            }
        }

        public void hide(){
            if (getContext() == null) return;
            if (getReactNativeHost().hasInstance()){
                ReactInstanceManager manager = getReactInstanceManagerInner();
                manager.onHostPause((Activity) getContext());
                manager.onWindowFocusChange(false);
            }
        }

        public void onBackPressed() {
            if (getContext() == null) return;
            if (getReactNativeHost().hasInstance()){
                getReactInstanceManagerInner().onBackPressed();
            }
        }


        public void destroy(){
            if (getContext() == null) return;
            if (getReactNativeHost().hasInstance()){

                getReactInstanceManagerInner().onHostDestroy((Activity) getContext());
            }
        }

        public void onNewIntent(Intent intent){
            if (getContext() == null) return;
            if (getReactNativeHost().hasInstance()){
                getReactInstanceManagerInner().onNewIntent(intent);
            }
        }


        public void onActivityResult(final ActivityEvent.Data_onActivityResult result){
            if (getContext() == null) return;
            // Results that carry no activity are ignored.
            if (getReactNativeHost().hasInstance() && result.activity != null){
                getReactInstanceManagerInner().onActivityResult(result.activity, result.requestCode, result.resultCode, result.intent);
            }
        }


        public ReactNativeHost getReactNativeHost(){
            // Both casts throw ClassCastException if the context is not an Activity or its
            // application is not a ReactApplication.
            return ((ReactApplication) ((Activity) getContext()).getApplication()).getReactNativeHost();
        }

        public ReactInstanceManager getReactInstanceManagerInner(){
            return getReactNativeHost().getReactInstanceManager();
        }
    }


}
