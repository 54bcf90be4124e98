/*
 * Lets the user choose email or phone to verify an account cancellation. Picking one sets result
 * code 1 or 2 and closes, so the launching screen decides which verification screen opens next.
 * Back closes without setting a result, and the request callbacks are empty because this screen
 * sends no requests.
 */
package com.gd.platform.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gd.core.GData;
import com.gd.platform.view.GDBaseActivity;
import com.gd.utils.ResLoader;

public class GdAccountCancellationChannelActivity extends GDBaseActivity {

    /**
     * Kept protected so launchers in this package can compare them with the returned result code.
     */
    protected static final int RESULT_CODE_ACCOUNT_CANCELLATION_EMAIL = 1; // 进入账号注销邮箱页面
    protected static final int RESULT_CODE_ACCOUNT_CANCELLATION_PHONE = 2; // 进入账号注销手机号页面

    private Button gd_email_confirm;
    private Button gd_phone_confirm;
    private TextView gd_header_title;
    private Button gd_header_back;

    @Override
    public void requestSuccess(GData data) {

    }

    @Override
    public void requestFail(GData data) {

    }

    @Override
    public void init() {
        gd_header_title.setText(ResLoader.getString(getActivity(), "gd_account_cancellation_channel"));
    }

    @Override
    public void bindListener() {
        setOnClick(gd_email_confirm, gd_phone_confirm, gd_header_back);
    }

    @Override
    public void onClick(View v) {
        if (v == gd_email_confirm) { //邮箱
            setResult(RESULT_CODE_ACCOUNT_CANCELLATION_EMAIL);
            finish();

        } else if (v == gd_phone_confirm) {  //手机号
            setResult(RESULT_CODE_ACCOUNT_CANCELLATION_PHONE);
            finish();

        } else if (v == gd_header_back) {  // 返回
            finish();
        }
    }
}
