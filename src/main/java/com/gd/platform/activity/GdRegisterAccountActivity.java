/*
 * Hosts the new-account registration screen. Phone and email register pages share one ViewPager
 * with a tabbed indicator, and both register views receive the same account action. requestSuccess
 * sorts server replies by request type and moves the phone view through its steps: area list,
 * verification timer, next step, or back to the first step. When an account is created, a
 * confirmation dialog appears, and its button exits the SDK and reports a logout to the host.
 */
package com.gd.platform.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gd.core.GData;
import com.gd.platform.action.GDGetPhoneAreaAction;
import com.gd.platform.action.GDNewAccountAction;
import com.gd.platform.adapter.GDViewPagerAdaper;
import com.gd.platform.app.GDApp;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.dialog.GDDialogWith1Btn;
import com.gd.platform.util.GDToast;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDEmailRegisterView;
import com.gd.platform.view.GDIndicator;
import com.gd.platform.view.GDPhoneRegisterView;
import com.gd.utils.ResLoader;

import java.util.ArrayList;
import java.util.List;

public class GdRegisterAccountActivity extends GDBaseActivity {

    private Button gd_header_back;
    private ViewPager gd_viewpager;
    private GDIndicator gd_indicator;
    private TextView gd_header_title;

    /**
     * Shared with both register views in initView; sendADEvent also uses it to log registration
     * and logout events.
     */
    private GDNewAccountAction mGDNewAccountAction;
    private GDGetPhoneAreaAction mGDGetPhoneAreaAction;

    private GDPhoneRegisterView mGDPhoneRegisterView;
    private GDEmailRegisterView mGDEmailRegisterView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init() {
        initView();
    }

    /**
     * The title list and the view list are filled in parallel, so index 0 is the phone tab and
     * index 1 the email tab in both; adding a page to one list without the other would pair tabs
     * with the wrong pages.
     */
    private void initView(){
        gd_header_title.setText(ResLoader.getString(getActivity(), "gd_member_center_register_new_account"));
        ArrayList<String> title = new ArrayList<String>();
        title.add(ResLoader.getString(getActivity(), "gd_phone_number_tab"));
        title.add(ResLoader.getString(getActivity(), "gd_phone_email_tab"));
        ArrayList<View> view = new ArrayList<View>();
        mGDPhoneRegisterView = new GDPhoneRegisterView(getActivity());
        // The phone view also gets the area-code action, while the email view below gets only the
        // account action.
        mGDPhoneRegisterView.setViewAction(mGDNewAccountAction, mGDGetPhoneAreaAction);
        mGDEmailRegisterView = new GDEmailRegisterView(getActivity());
        mGDEmailRegisterView.setViewAction(mGDNewAccountAction);
        view.add(mGDPhoneRegisterView.getView());
        view.add(mGDEmailRegisterView.getView());
        GDViewPagerAdaper adaper = new GDViewPagerAdaper(view, title);
        gd_viewpager.setAdapter(adaper);
        // One drawable is passed for the left tab and one for the right tab, matching the two
        // pages added above.
        gd_indicator.setViewPager(gd_viewpager, ResLoader.getDrawableId(getActivity(), "gd_tab_left"), ResLoader.getDrawableId(getActivity(), "gd_tab_right"));
    }

    @Override
    public void bindListener() {
        setOnClick(gd_header_back);
    }

    @Override
    public void requestSuccess(GData gData) {
        // code is cast straight to int, so every reply map must hold an Integer under "code", even
        // for request types the switch does not handle.
        int reqType = gData.getRequestType();
        int code = (int) gData.getData().get("code");
        switch (reqType) {
            // Type 409 carries the phone area list under "data". With code 1000 it goes to the
            // phone view; otherwise the toast shows both numbers, e.g. "Code = 409 2001 ,
            // message".
            case 409:{
                // phone area list
                if (code == 1000 && mGDPhoneRegisterView != null) {
                    mGDPhoneRegisterView.updatePhoneArea((List) gData.getData().get("data"));
                } else {
                    GDToast.showToast(getActivity(), "Code = " + reqType + " " + code + " , " + gData.getMessage());
                }
                break;
            }
            case 1102:{
                // Codes 1000 and 2012 are both treated as a sent verification code, so the server
                // message is shown and the phone view's timer starts.
                if (code == 1000 || code == 2012) {
                    GDToast.showToast(getActivity(), gData.getMessage());
                    if(mGDPhoneRegisterView != null) {
                        mGDPhoneRegisterView.startTimer();
                    }
                } else {
                    GDToast.showToast(getActivity(), "Code = " + reqType + " " + code + " , " + gData.getMessage());
                }
                break;
            }
            case 1103:{
                if (code == 1000) {
                    // Moves the phone flow on to its next step once type 1103 returns code 1000.
                    mGDPhoneRegisterView.showNext();
                } else {
                    GDToast.showToast(getActivity(), "Code = " + reqType + " " + code + " , " + gData.getMessage());
                }
                break;
            }
            case 1101:{
                // Only code 1000 completes registration; the reply's "reg_new_account_type"
                // decides which registration event sendADEvent logs.
                if (code == 1000) {
                    sendADEvent((int)gData.getData().get("reg_new_account_type"));
                    GDDialogWith1Btn dialog = new GDDialogWith1Btn(getActivity());
                    dialog.setMsg(ResLoader.getString(getActivity(), "gd_register_account_register_success"));
                    dialog.show();
                    dialog.setBtnClickListener(new GDDialogWith1Btn.GDBtnClickListener(){
                        @Override
                        public void onYesClick() {
                            // The dialog is cancelled, then the SDK is exited, and only after that
                            // is callback 7 with "logout" sent to the host.
                            dialog.cancel();
                            GDApp.exitSDK(GdRegisterAccountActivity.this.getActivity());
                            handlerCallback(7, "logout");
                        }
                    });
                } else if(code == 2014 || code == 2015 || code == 2016) {
                    GDToast.showToast(getActivity(), gData.getMessage());
                    if(mGDPhoneRegisterView != null) {
                        mGDPhoneRegisterView.showFirstStep();
                    }
                } else {
                    GDToast.showToast(getActivity(), "Code = " + reqType + " " + code + " , " + gData.getMessage());
                }
                break;
            }
        }
    }

    /**
     * Reports the account type to the host as callback 18 with the number as text (0 becomes "0").
     * It then logs a phone registration event for type 0 or an email registration event for any
     * other value. A logout event is logged in every case.
     */
    private void sendADEvent(int reg_new_account_type) {
        handlerCallback(18, reg_new_account_type + "");
        if (reg_new_account_type == 0) {
            mGDNewAccountAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_CHILD_REG_PHONE, null);
        } else {
            mGDNewAccountAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_CHILD_REG_EMAIL, null);
        }
        mGDNewAccountAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_LOGOUT, null);
    }

    @Override
    public void requestFail(GData gData) {
        // A failed request only shows its message; both register views keep their current state.
        GDToast.showToast(getActivity(), gData.getMessage());
    }

    @Override
    public void onClick(View view) {
        if (view == gd_header_back) {
            getActivity().finish();
        }
    }


}
