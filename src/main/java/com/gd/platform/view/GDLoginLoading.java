/*
 * Runs a looping 12-frame loading animation on a given ImageView; show starts it and cancel stops
 * it.
 */
package com.gd.platform.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.gd.utils.ResLoader;

public class GDLoginLoading {
    private ImageView gd_loading_view;
    private AnimationDrawable animationDrawable;
    
    public GDLoginLoading(Context context,ImageView gd_loading_view) {
        this.gd_loading_view = gd_loading_view;
        animationDrawable = new AnimationDrawable(); 
        // Frames gd_login_loading1 to gd_login_loading12 run at 100 ms each and loop because of
        // setOneShot(false), so one cycle takes 1.2 s.
        for(int i=1;i<13;i++){
            animationDrawable.addFrame(ResLoader.getDrawable(context, "gd_login_loading"+i), 100);
        }
        animationDrawable.setOneShot(false); 
        this.gd_loading_view.setImageDrawable(animationDrawable);
        this.gd_loading_view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
    
    public void show(){
        if(animationDrawable != null){
            // The start is posted to the view's queue so it runs on the UI thread after pending
            // work. The isRunning check stops repeated show calls from restarting the animation.
            gd_loading_view.post(new Runnable() {
                @Override
                public void run() {
                    if(!animationDrawable.isRunning())
                        animationDrawable.start();  
                }
            });
        }
    }
    
    public void cancel(){
        if(animationDrawable != null){
            if(animationDrawable.isRunning()){
                animationDrawable.stop();
            }
        }
    }
}
