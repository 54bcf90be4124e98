/*
 * Inflates the gd_login_view_more layout as a GDBaseView page. onCreate and onClick do nothing,
 * and bindListener passes the gd_google field to setOnClick.
 */
package com.gd.platform.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.gd.utils.ResLoader;

public class GDLoginViewMore extends GDBaseView {
    private View view;
    private ImageView gd_google;
    public GDLoginViewMore(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView() {
        view =  View.inflate(activity, ResLoader.getLayout(activity,"gd_login_view_more"),null);
        return view;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void bindListener() {
        setOnClick(gd_google);
    }

    @Override
    public void onClick(View v) {

    }
}
