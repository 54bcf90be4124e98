/*
 * Shows a post-login banner as a window added directly through the WindowManager, with a
 * highlighted message and a button that opens the guest-account retrieval activity. init inflates
 * the layout once and prepares non-focusable layout params centred at the top. showToast fills in
 * the text, adds the window and schedules its removal after showTime. The isShowing flag is shared
 * by showToast, the delayed removal and the button, so the window is removed only while it is
 * attached. If the window cannot be added, GDShowLoginBindingToast receives the message instead.
 */
package com.gd.platform.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.gd.platform.activity.GdRetrieveGuestAccountPanelActivity;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixHelper;

/**
 * 登录成功，绑定账号提示栏
 */
public class GDLoginSnackbar {
    private Activity activity;
    private GDShowLoginBindingToast gdShowLoginBindingToast;
    private TextView gd_login_binding_text;
    private Button gd_login_binding_btn;
    /**
     * How long, in milliseconds, the banner stays before the delayed removal.
     */
    private long showTime = 2000;
    private View contentView;
    private WindowManager windowManager;
    private String msg;
    private boolean isShowing = false;
    private WindowManager.LayoutParams params;
    public GDLoginSnackbar(Activity activity){
        this.activity = activity;
        init();
    }

    private void init(){
        contentView = View.inflate(activity, ResLoader.getLayout(activity,"gd_login_binding_toast"),null);
        windowManager = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        // A TYPE_TOAST window drawn over the app. It is not focusable and not touch-modal, so
        // touches outside it pass to the windows beneath.
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.TOP|Gravity.CENTER;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Size and vertical offset come from the design values 960 x 120 and 32, scaled by
        // GDFixHelper.
        params.width = (int) GDFixHelper.getFixWidth(activity,960);
        params.height = (int) GDFixHelper.getFixHeight(activity,120);
        params.x = 0;
        params.y = (int) GDFixHelper.getFixHeight(activity,32);
        gd_login_binding_text = (TextView) ResLoader.findView(activity,contentView,"gd_login_binding_text");
        gd_login_binding_btn = (Button) ResLoader.findView(activity,contentView,"gd_login_binding_btn");
        gd_login_binding_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(windowManager != null){
                    // The flag is cleared before removal so that the pending delayed removal skips
                    // this window.
                    isShowing = false;
                    windowManager.removeView(contentView);
                }
                Intent intent = new Intent(activity,GdRetrieveGuestAccountPanelActivity.class);
                intent.putExtra("type",1);
                GDPluginActivityHelper.startActivity(activity,intent);
            }
        });
    }

    public void showToast(String msg){
        this.msg = msg;
        String msg_pre = ResLoader.getString(activity,"gd_login_binding_msg_pre");
        String msg_suff = ResLoader.getString(activity,"gd_login_binding_msg_suff");
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(msg_pre).append(msg).append(msg_suff)	;
        // Only the inserted msg is red: with a 5-character prefix and a 3-character msg, the span
        // covers indices 5 to 8. msg must be non-null, since its length sets the span.
        stringBuilder.setSpan(new ForegroundColorSpan(Color.RED),msg_pre.length(),msg_pre.length()+msg.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        gd_login_binding_text.setText(stringBuilder);
        try {
            windowManager.addView(contentView,params);
            isShowing = true;
        }catch (Exception e){
            isShowing = false;
            if(gdShowLoginBindingToast != null)
                gdShowLoginBindingToast.onShowShowLoginBindingToastTry(msg);

            Log.e(""+getClass().getName(), "permission denied for this window type");
        }

        // new Handler() binds to the calling thread's Looper, so showToast must be called on a
        // thread that has one, normally the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(windowManager != null){
                    // Removes the window only while it is attached; if the add failed or the
                    // button already closed it, nothing is removed.
                    if(isShowing()) {
                        isShowing = false;
                        windowManager.removeView(contentView);
                    }
                }
            }
        },showTime);
    }

    public boolean isShowing(){
        return isShowing;
    }

    public void setGDShowLoginBindingToast(GDShowLoginBindingToast gdShowLoginBindingToast) {
        this.gdShowLoginBindingToast = gdShowLoginBindingToast;
    }

    public interface GDShowLoginBindingToast{
        public void onShowShowLoginBindingToastTry(String msg);
    }
}
