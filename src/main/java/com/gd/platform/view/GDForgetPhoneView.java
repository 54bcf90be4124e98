/*
 * Runs a two-step password recovery by phone. Step one takes a phone number, an area code picked
 * from a popup and an SMS code; step two takes the new password twice. Each click checks the input
 * and passes it to one of the injected action objects. The phone number and code saved in step one
 * are reused by the later requests. Step switching, the resend countdown and the area-code list
 * are public methods that outside code calls, and setViewAction must supply the actions before any
 * click needs them.
 */
package com.gd.platform.view;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gd.platform.action.GDForgetPasswordAction;
import com.gd.platform.action.GDGetPhoneAreaAction;
import com.gd.platform.action.GDVerificationCodeAction;
import com.gd.platform.dialog.GDPhoneAreaPop;
import com.gd.platform.dto.GDPhoneAreaCodeInfo;
import com.gd.platform.util.GDCompoundDrawablesUtil;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDUtil;
import com.gd.platform.util.GDValidator;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixRelativeLayout;

import java.util.List;

/**
 * 找回密码 通过手机
 */
public class GDForgetPhoneView extends GDBaseView {
    private View view;

    private TextView gd_phone_number_list;
    private Button gd_get_verification_code;
    private Button gd_next;
    private Button gd_confirm;
    private EditText gd_phone_number;
    private EditText gd_enter_verification_code;
    private GDPasswordEditText gd_enter_new_password;
    private GDPasswordEditText gd_confirm_new_password;
    private GDFixRelativeLayout gd_forget_password_phone_one;
    private GDFixRelativeLayout gd_forget_password_phone_two;

    /**
     * 输入的手机号码
     */
    private String phone;
    /**
     * 输入的验证码
     */
    private String verificationCode;
    
    /**
     * Created by initTimer, so startTimer and cancelTimer depend on initTimer having run first; it
     * is public so outside code can reach it directly.
     */
    public CountDownTimer mCountDownTimer;
    // 保存弹框选择后的区号
    private String phoneAreaCode;

    //忘记密码
    private GDForgetPasswordAction mGDForgetPasswordAction;
    /**
     * All three actions stay null until setViewAction supplies them, and the click handlers call
     * them without checking.
     */
    private GDVerificationCodeAction mGDVerificationCodeAction;
    /**
     * Only used by the background request started in setViewAction.
     */
    private GDGetPhoneAreaAction mGDGetPhoneAreaAction;
    private GDPhoneAreaPop mGDPhoneAreaPop;


    public GDForgetPhoneView(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView() {
        view = View.inflate(activity, ResLoader.getLayout(activity, "gd_forget_phone_view"), null);
        return view;
    }

    @Override
    public void onCreate() {
        // 初始化定时器
        initTimer();

        // 设置输入框上图片
        gd_phone_number_list.setCompoundDrawables(ResLoader.getDrawable(activity, "gd_phone", 50, 50), null, ResLoader.getDrawable(activity, "gd_input_down", 50, 35), null);
        GDCompoundDrawablesUtil.setCompoundDrawablesLeft(gd_enter_verification_code, ResLoader.getDrawable(activity, "gd_code", 50, 50));

        // 监听键盘回车事件
        gd_confirm_new_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent          event) {
                // Only the Done key submits; other IME actions are ignored.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // 当点击完成按钮时 去执行找回密码请求
                    goBinding();
                }
                // Returning false leaves the event unconsumed, so the keyboard's default Done
                // handling still runs after goBinding.
                return false;
            }
        });

        mGDPhoneAreaPop = new GDPhoneAreaPop(activity);
        mGDPhoneAreaPop.setOnSelectListener(new GDPhoneAreaPop.OnSelectListener() {
            @Override
            public void onSelect(GDPhoneAreaCodeInfo item) {
                // The label joins name and value, so an item named "X" with value "86" shows
                // "X+86", while only "86" is kept for requests.
                gd_phone_number_list.setText(item.getName() + "+" + item.getValue());
                phoneAreaCode = item.getValue();
            }
        });
    }

    public void initTimer() {
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,500 ms left shows "59s", and the last tick can
                // read "0s" just before onFinish.
                gd_get_verification_code.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                gd_get_verification_code.setEnabled(true);
                gd_get_verification_code.setText(ResLoader.getString(activity,"gd_get_verification_code"));
            }
        };
    }

    public void cancelTimer() {
        if (mCountDownTimer != null) {
            // 时间提前终止
            mCountDownTimer.cancel();
            // CountDownTimer.cancel does not call onFinish, so it is called by hand to re-enable
            // the button and restore its label at once.
            mCountDownTimer.onFinish();
        }
    }

    /**
     * 绑定事件
     */
    @Override
    public void bindListener() {
        // The area-code label is clickable too and opens the popup.
        this.setOnClick(this.gd_get_verification_code, this.gd_next, this.gd_confirm, gd_phone_number_list);
    }


    @Override
    public void onClick(View view) {
        if (view == gd_get_verification_code) {  // 点击的是获取验证码

            // The phone number is read only here, when a code is requested; later steps reuse this
            // saved value.
            phone = gd_phone_number.getText().toString().trim();
            // 验证用户输入数据是否有效
            if (TextUtils.isEmpty(phone)) {
                GDToast.showFastToast(activity, "gd_forger_phone_validate_null");
                return;
            }

            if (!GDValidator.isNumber(phone)) {
                // 验证是否数字
                GDToast.showFastToast(activity, "gd_forger_phone_validate_fail");
                return;
            }

            // The area code comes only from a popup selection, so the user must pick one before a
            // code can be sent.
            if (TextUtils.isEmpty(phoneAreaCode)) {
                GDToast.showFastToast(activity, "gd_phone_area_code_null");
                return;
            }

            // 请求验证码
            mGDVerificationCodeAction.sendForgetSms(phone, phoneAreaCode);
        } else if (view == gd_next) {  // 点击的是下一步
            // 验证用户输入数据是否有效
            if (TextUtils.isEmpty(phone)) {
                GDToast.showFastToast(activity, "gd_forger_phone_validate_null");
                return;
            }

            if (!GDValidator.isNumber(phone)) {
                GDToast.showFastToast(activity, "gd_forger_phone_validate_fail");
                return;
            }

            verificationCode = gd_enter_verification_code.getText().toString().trim();
            if (TextUtils.isEmpty(verificationCode)) {
                GDToast.showFastToast(activity, "gd_validate_code_notnull");
                return;
            }

            // Saves the entered code in verificationCode, which goBinding sends later with the new
            // password.
            mGDVerificationCodeAction.validSms(phone, phoneAreaCode, verificationCode);
        } else if (view == gd_confirm) {  // 点击的是完成修改密码
            goBinding();
        } else if (view == gd_phone_number_list) {
            GDUtil.hideSoftInput(activity, gd_phone_number_list);
            // Opens the popup 200 ms after the keyboard-hide request rather than in the same
            // click.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mGDPhoneAreaPop.show(gd_phone_number_list);
                }
            }, 200);
        }
    }

    /**
     * 切换到下一步
     */
    public void showNext() {
        // 把第一步布局隐藏
        gd_forget_password_phone_one.setVisibility(View.GONE);
        // 显示第二步布局
        gd_forget_password_phone_two.setVisibility(View.VISIBLE);
    }

    /**
     * 回到第一步
     */
    public void showFirstStep() {
        // Shows step one again and hides step two, undoing showNext.
        gd_forget_password_phone_one.setVisibility(View.VISIBLE);
        gd_forget_password_phone_two.setVisibility(View.GONE);
    }

    public void startTimer() {
        // 冻结button防止重复点击
        gd_get_verification_code.setEnabled(false);
        // 开始计时
        mCountDownTimer.start();
    }

    /**
     * 完成密码绑定修改
     */
    public void goBinding() {
        // Both passwords are trimmed, so leading or trailing spaces are neither checked nor sent.
        String newPassword = gd_enter_new_password.getText().toString().trim();
        String confirmPassword = gd_confirm_new_password.getText().toString().trim();

        // 判断输入内容是否为空
        if (TextUtils.isEmpty(newPassword)) {
            GDToast.showFastToast(activity, "gd_enter_new_password");
            return;
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            GDToast.showFastToast(activity, "gd_confirm_renew_password");
            return;
        }

        // 判断两次输入密码是否一致
        if (!newPassword.equals(confirmPassword)) {
            GDToast.showFastToast(activity, "gd_forger_unequals");
            return;
        }

        // 请求忘记密码
        mGDForgetPasswordAction.forgetPassword(phone, newPassword, verificationCode);
    }

    /**
     * Hands the area-code list to the popup; this runs on the calling thread and changes views.
     */
    public void updatePhoneArea(List<GDPhoneAreaCodeInfo> list) {
        mGDPhoneAreaPop.update(list);
    }

    /**
     * Must be called before any button that reaches an action is clicked; each call also starts a
     * new area-code request.
     */
    public void setViewAction(GDForgetPasswordAction forgetPasswordAction, GDVerificationCodeAction verificationCodeAction, GDGetPhoneAreaAction getPhoneAreaAction) {
        this.mGDForgetPasswordAction = forgetPasswordAction;
        this.mGDVerificationCodeAction = verificationCodeAction;
        this.mGDGetPhoneAreaAction = getPhoneAreaAction;

        // Runs the area-code request off the main thread once the action is here (onCreate runs
        // inside the constructor, before it); its result is expected to come back through
        // updatePhoneArea, which touches views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 请求区号
                mGDGetPhoneAreaAction.getPhoneArea();
            }
        }).start();
    }
}
