/*
 * Shows the account-cancellation policy in a WebView and enables the next button only while a
 * consent checkbox is ticked. It then hands control back to the caller according to the "channel"
 * intent extra. Phone and email channels just finish with result codes 2 and 1, so the calling
 * screen continues its own flow. The third-party channel asks for confirmation in a dialog and
 * sends the close request through the account action. It finishes with result code 3 only when
 * requestSuccess sees the matching success response. The checkbox state in mIsCheck drives both
 * the button's clickability and its background.
 */
package com.gd.platform.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gd.core.GData;
import com.gd.platform.action.GDAccountAction;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dialog.GDDialogWith2Btn;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDToast;
import com.gd.platform.view.GDBaseActivity;
import com.gd.utils.ResLoader;

public class GdAccountCancellationPolicyActivity extends GDBaseActivity {

    /** 請求參數 渠道 的key值*/
    public static final String CHANNEL                          = "channel";
    /** 渠道 email */
    public static final String CHANNEL_EMAIL                    = "email";
    /** 渠道 phone*/
    public static final String CHANNEL_PHONE                    = "phone";
    /** 渠道 third*/
    public static final String CHANNEL_THIRD                    = "third";
    /** email渠道返回result Code*/
    protected static final int RESULT_CODE_ACCOUNT_CANCELLATION_EMAIL         = 1;

    /** phone 渠道返回result Code*/
    protected static final int RESULT_CODE_ACCOUNT_CANCELLATION_PHONE         = 2;

    /** third 渠道返回result Code*/
    protected static final int RESULT_CODE_ACCOUNT_CANCELLATION_SUCCESS_THIRD = 3;

    // UI
    private Button     gd_header_back;
    private TextView   gd_header_title;
    private WebView    gd_account_cancellation_policy_webview;
    private CheckBox   gd_policy_checkbox;
    private Button     gd_next;

    /**
     * Used only on the third-party path: closeAccountBy3rd is called on it after the user
     * confirms, and its response arrives in requestSuccess.
     */
    private GDAccountAction action;

    // 是否勾選了CheckBox
    private boolean mIsCheck;

    @Override
    public void init() {
        // The channel is read here only to relabel the button, so for "third" it reads as a direct
        // cancellation confirm instead of a step to another screen.
        String channel = getIntent().getStringExtra(CHANNEL);
        if(CHANNEL_THIRD.equals(channel)){
            gd_next.setText(ResLoader.getString(getActivity(), "gd_account_cancellation_confirm"));
        }
        gd_header_title.setText(ResLoader.getString(getActivity(),"gd_account_cancellation_policy_title"));
        // 設定 CheckBox 點擊事件
        gd_policy_checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mIsCheck = isChecked; // 記錄狀態
            // Clickability follows the checkbox both ways, so unticking after ticking disables the
            // button again.
            gd_next.setClickable(mIsCheck); // 设置按钮可点击性
            // 更新 UI 背景
            String backgroundResource = mIsCheck ? "gd_btn_orange" : "gd_btn_gray";
            gd_next.setBackground(ResLoader.getDrawable(getActivity(), backgroundResource));

        });
        //給"下一步"按钮初始化，根据是否点击同意协议来决定可否点击
        gd_next.setClickable(mIsCheck);
        // mIsCheck starts false, so the button opens unclickable and gray until the box is ticked.
        gd_next.setBackground(ResLoader.getDrawable(getActivity(), "gd_btn_gray"));

        String codeStr = GDAppInfo.getInstance().getLanguage(getActivity());

        // Only these three Chinese locale codes get the Chinese policy page; any other code, e.g.
        // "en" or "ja", gets the English page. Matching is exact and case-sensitive.
        if (codeStr.equals("zh_CN") || codeStr.equals("zh_TW") || codeStr.equals("zh_HK")) {
            // 帳號註銷政策網址
            gd_account_cancellation_policy_webview.loadUrl(GDConfig.ACCOUNT_CANCELLATION_POLICY_CN);
        } else {
            gd_account_cancellation_policy_webview.loadUrl(GDConfig.ACCOUNT_CANCELLATION_POLICY_EN);
        }
    }

    @Override
    public void bindListener() {
        setOnClick(gd_header_back,gd_next);
    }

    @Override
    public void onClick(View v) {
        if (v==gd_header_back){
            finish();
        } else if (v == gd_next) {
            // 跳轉渠道頁面
            String channel = getIntent().getStringExtra(CHANNEL);
            // A missing or empty channel makes the button do nothing, and the screen stays open.
            if(null != channel && !channel.isEmpty()) {
                switch (channel) {
                    case CHANNEL_PHONE:
                        setResult(RESULT_CODE_ACCOUNT_CANCELLATION_PHONE);
                        finish();
                        break;
                    case CHANNEL_EMAIL:
                        setResult(RESULT_CODE_ACCOUNT_CANCELLATION_EMAIL);
                        finish();
                        break;
                    case CHANNEL_THIRD:
                        // The activity is not finished here; it waits for the close-account
                        // response, and choosing cancel in the dialog leaves the user on the
                        // policy screen.
                        final GDDialogWith2Btn dialog = new GDDialogWith2Btn(getActivity());
                        dialog.setMsg(ResLoader.getString(getActivity(), "gd_account_cancellation_confirm_tip"));
                        dialog.setYBtn(ResLoader.getString(getActivity(), "gd_account_cancellation_confirm"));
                        dialog.setNBtn(ResLoader.getString(getActivity(), "gd_cancel"));
                        dialog.setBtnClickListener(new GDDialogWith2Btn.GDBtnClickListener() {

                            @Override
                            public void onYesClick() {
                                action.closeAccountBy3rd();
                                dialog.cancel();
                            }

                            @Override
                            public void onNoClick() {
                                dialog.cancel();
                            }
                        });
                        dialog.show();
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void requestSuccess(GData data) {
        int requestType = data.getRequestType();
        // The response map is expected to hold an integer under "code"; the cast unboxes it.
        int code = (int) data.getData().get("code");
        String msg = data.getMessage();

        // Only request type 1306 with code 1000 counts as a completed third-party cancellation;
        // other types or codes are ignored and the screen stays open.
        if (requestType == 1306 && code == 1000) {
            GDToast.showToast(getActivity(),msg);
            // Result code 3 tells the caller the account was closed, unlike 1 and 2, which only
            // pick the next verification step.
            setResult(RESULT_CODE_ACCOUNT_CANCELLATION_SUCCESS_THIRD);
            finish();
        }
    }

    @Override
    public void requestFail(GData data) {

    }
}
