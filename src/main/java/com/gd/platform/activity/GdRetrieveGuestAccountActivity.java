/*
 * Collects a guest account UID and a recovery code, checks them through GDFindUidAction, and
 * routes on the reply. goNext is reached from the next button or from the keyboard's done action.
 * It trims both inputs, rejects a blank one with a toast, stores them in uid and randPwd, then
 * calls checkUid. requestSuccess later reads those same fields to forward them. On success it
 * opens the phone binding screen or the retrieval panel, depending on the cached login type; when
 * accounts are already bound it lists them in a tip that leads to member login.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gd.core.GDApplication;
import com.gd.core.GData;
import com.gd.platform.action.GDFindUidAction;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDCompoundDrawablesUtil;
import com.gd.platform.util.GDToast;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDTip;
import com.gd.sdk.GDLib;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixRelativeLayout;

import java.util.List;

/**
 * 新 GD 平台 找回游客主页
 */
public class GdRetrieveGuestAccountActivity extends GDBaseActivity {

    private TextView gd_header_title;//头部的标题
    private Button gd_header_back;//返回按钮

    private EditText gd_guest_account_UID;//游客账号
    private EditText gd_recovery_code;//恢复码
    private Button gd_next;//下一步

    /**
     * Runs the UID and recovery-code check whose reply arrives in requestSuccess.
     */
    private GDFindUidAction mGDFindUidAction;

    /**
     * Hold the values from the last goNext call so requestSuccess can pass them on as the "showid"
     * and "randPwd" extras; they change only when goNext runs again, not while the inputs are
     * being edited.
     */
    private String uid;
    private String randPwd;

    private GDFixRelativeLayout gd_find_uid_two;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void requestSuccess(GData data) {
        int requestType = data.getRequestType();
        int code = (int) data.getData().get("code");
        String typeLogin = GDLib.getInstance().getConfigSP(getActivity()).getLoginType();
        // The reply message is toasted for every response, before the request type and code are
        // checked.
        GDToast.showToast(getActivity(), data.getMessage());
        if (requestType == 209) {
            if (code == 1000) {
                // Both branches send type 2 with the same two extras; only the target screen
                // differs.
                if (typeLogin.contains("phone")) {
                    //当缓存的type是phone 时候，那么他的下级页面是绑定手机页面
                    Intent intent = new Intent(getActivity(), GdTrialBindingPhoneActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("showid", uid);
                    intent.putExtra("randPwd", randPwd);
                    GDPluginActivityHelper.startActivity(getActivity(), intent);
                } else {
                    //其他情况进入找回游客账号面板
                    Intent intent = new Intent(getActivity(), GdRetrieveGuestAccountPanelActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("showid", uid);
                    intent.putExtra("randPwd", randPwd);
                    GDPluginActivityHelper.startActivity(getActivity(), intent);
                }
            } else if (code == 2009) {
                //绑定过绑定账号
                List<String> accountList = (List<String>) data.getData().get("username");
                String contant = ResLoader.getString(getActivity(), "gd_find_uid_binding_exist_account");
                StringBuilder stringBuilder = new StringBuilder(contant);
                for (String item : accountList) {
                    stringBuilder.append(" " + item);
                }
                new GDTip(getActivity()).setMessageStr(stringBuilder.toString()).setOnSingleListener("gd_find_uid_login", new GDTip.SingleListener() {
                    @Override
                    public void onPositive() {
                        // Confirming the tip opens member login and then calls finishActivity on
                        // the application object.
                        Intent intent = new Intent(getActivity(), GdMemberLoginActivity.class);
                        GDPluginActivityHelper.startActivity(getActivity(), intent);
                        GDApplication.getInstance().finishActivity();
                    }
                }).show();
            }
        }
    }

    @Override
    public void requestFail(GData data) {

    }

    @Override
    public void init() {
        gd_header_title.setText(ResLoader.getString(getActivity(), "gd_retrieve_guest_title"));

        Drawable drawableOne = ResLoader.getDrawable(getActivity(), "gd_account", 50, 50);
        GDCompoundDrawablesUtil.setCompoundDrawablesLeft(gd_guest_account_UID, drawableOne);

        Drawable drawableTwo = ResLoader.getDrawable(getActivity(), "gd_password", 50, 50);
        GDCompoundDrawablesUtil.setCompoundDrawablesLeft(gd_recovery_code, drawableTwo);

        // Pressing done on the recovery code field submits the same way as the next button.
        // Returning false leaves the action to the editor's default handling.
        gd_recovery_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    goNext();
                }
                return false;
            }
        });

    }

    @Override
    public void bindListener() {
        setOnClick(gd_next, gd_header_back);
    }

    @Override
    public void onClick(View v) {
        if (v == gd_header_back) {
            getActivity().finish();
        } else if (v == gd_next) {
            goNext();
        }
    }


    public void goNext() {
        // Both values are trimmed, so input of only spaces counts as empty. The UID is checked
        // first, so when both fields are blank only the UID toast shows.
        uid = gd_guest_account_UID.getText().toString().trim();
        randPwd = gd_recovery_code.getText().toString().trim();
        if (TextUtils.isEmpty(uid)) {
            GDToast.showFastToast(getActivity(), "gd_find_uid_null");
            return;
        }
        if (TextUtils.isEmpty(randPwd)) {
            GDToast.showFastToast(getActivity(), "gd_find_recovery_code_null");
            return;
        }
        // Reached only when both values are non-empty.
        mGDFindUidAction.checkUid(uid, randPwd);
    }
}
