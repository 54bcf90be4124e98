/*
 * Runs the customer-service question form, where the user picks a question type, enters a title
 * and content, and may attach up to three images before submitting through mAction. init reads
 * serverCode from the launching intent, fills the parallel type name and value arrays from stored
 * data or resource arrays, and then asks the server for a fresh list. The 410 response replaces
 * those arrays and saves them. Submitting disables the commit button until the 305 response or a
 * failure re-enables it. Picked images are decoded off the UI path and posted to a main-looper
 * Handler, which replaces mPictureList and refreshes the count label.
 */
package com.gd.platform.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gd.core.GData;
import com.gd.platform.action.GDCsOnlineAction;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDQuestionType;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDFileUtil;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDUtil;
import com.gd.platform.view.GDBaseActivity;
import com.gd.utils.ResLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 客服編輯頁
 */
public class GdCsOnlineEditActivity extends GDBaseActivity {

    /**
     * Holds the title text from the latest commit tap; it is overwritten on each tap.
     */
    String title;
    private static final String TAG = "IXBEVEL";

    private Button gd_header_back;
    private TextView gd_header_title;

    private TextView gd_question_type;
    private EditText gd_title;
    private EditText gd_content;
    private RelativeLayout gd_select_img;
    private Button gd_commit;

    private TextView gd_imgs_count;

    /**
     * Taken from the PROXY_INTENT_DATA extra in checkIntentParams and passed unchanged to
     * sendQuestion; it stays null when that extra is absent.
     */
    private String serverCode;

    /**
     * Ties the image picker started in onClick to the result check in onActivityResult.
     */
    private static final int REQUEST_CODE_ACTION_GET_CONTENT = 100;

    private GDCsOnlineAction mAction;
    /**
     * questionTypeList and questionTypeValues are parallel, so index i names the type whose server
     * value sits at index i in the other array; the dialog shows names and stores the matching
     * value.
     */
    private String[] questionTypeList = null;
    private String[] questionTypeValues = null;
    /**
     * Stays null until a type is picked in the dialog; checkCommitInput receives it as-is.
     */
    private String questionTypeValue;
    private Activity mActivity;

    /**
     * Holds the decoded images of the last accepted pick; each new pick replaces the contents
     * rather than appending.
     */
    private List<Bitmap> mPictureList;

    @Override
    public boolean isBackPressed() {
        return false;
    }

    @Override
    public void init() {
        // setQuestionTypeList reads stored types through mActivity, so mActivity is assigned
        // before that call.
        mActivity = getActivity();
        mPictureList = new ArrayList<>();

        // 解析传过来的intent参数
        checkIntentParams();

        gd_header_title.setText(ResLoader.getString(mActivity, "gd_cs_online"));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //从数据库中获取value值
        setQuestionTypeList();

    }

    @Override
    public void onClick(View v) {
        if (v == gd_question_type) {
            selectQuestionType(mActivity, gd_question_type);
        }
        if (v == gd_select_img) {
            // Opens a content picker for any image type with multi-select allowed; the chosen
            // items come back in onActivityResult.
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            GDPluginActivityHelper.startActivityForResultWithNotClassName(getActivity(), intent, REQUEST_CODE_ACTION_GET_CONTENT);
        }

        if (v == gd_commit) {
            title = gd_title.getText().toString();
            String base64_content = gd_content.getText().toString();
            // The check runs on the plain content text; only the copy handed to sendQuestion is
            // base64 encoded.
            boolean check = mAction.checkCommitInput(this.questionTypeValue, title, base64_content);
            if (check) {
                mAction.sendQuestion(questionTypeValue, title, GDUtil.base64Encode(base64_content), mPictureList, serverCode);
                // Disabling the button stops repeat taps from sending the question again;
                // requestSuccess case 305 or requestFail turns it back on.
                gd_commit.setClickable(false);
            }
        }
        if (v == gd_header_back) {
            finish();
        }
    }
        @Override
        public void onResume () {
            super.onResume();
            // Refreshes the attachment label whenever the screen comes back to the front, for
            // example after the picker closes.
            refreshImgCountUi();
        }

        private void refreshImgCountUi () {
            // With 2 images the label reads count1 + "2" + count2; with none it shows the plain
            // files string instead.
            int count = mPictureList.size();
            if (count > 0) {
                String imgCountString1 = mAction.getString("gd_cs_online_img_count1");
                String imgCountString2 = mAction.getString("gd_cs_online_img_count2");
                gd_imgs_count.setText(imgCountString1 + count + imgCountString2);
            } else {
                gd_imgs_count.setText(mAction.getString("gd_cs_online_img_files"));
            }
        }

    @Override
    public void requestSuccess(GData data) {
        int type = data.getRequestType();
        // code is read for every request type before the switch, so each response is expected to
        // carry an integer code.
        int code = (int) data.getData().get("code");
        switch (type) {
            // 305 answers sendQuestion. A non-null msg wins: it is shown as a toast and the screen
            // stays open even when code is 1000. Only when msg is absent and code is 1000 does the
            // screen return RESULT_OK and close.
            case 305:
                gd_commit.setClickable(true);// resume
                String msg = (String) data.getData().get("msg");
                if (msg != null) {
                    GDToast.showToast(mActivity, msg);
                } else if (code == 1000) {
                    GDToast.showFastToast(mActivity, "gd_cs_submit_success_warning");
                    Intent intent = new Intent();
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    mActivity.finish();
                }
                break;
            // 410 answers getQuestionTypeList. On code 1000 with length > 0, the first len names
            // and values replace the current arrays and are saved, so the next setQuestionTypeList
            // starts from them; otherwise the arrays are left unchanged.
            case 410:
                if (code == 1000) {
                    int len = (int) data.getData().get("length");
                    if (len > 0) {
                        questionTypeList = new String[len];
                        questionTypeValues = new String[len];
                        String[] type_list = (String[]) data.getData().get("types");
                        String[] values_list = (String[]) data.getData().get("values");
                        System.arraycopy(type_list, 0, questionTypeList, 0, len);
                        System.arraycopy(values_list, 0, questionTypeValues, 0, len);
                        GDAppInfo.getInstance().saveQuestionType(mActivity, type_list, values_list);
                    }
                }
                break;

        }
    }

    @Override
    public void requestFail(GData data) {
        // Any failed request, including the type-list fetch, shows the network toast and
        // re-enables commit.
        GDToast.showFastToast(mActivity, "gd_network_fail");
        gd_commit.setClickable(true);// resume
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    public void onStart() {
        super.onStart();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mActivity.finish();
    }

    @Override
    public void bindListener() {
        setOnClick(gd_question_type, gd_select_img, gd_commit,
                gd_header_back);

    }

    /**
     * 选择问题类型对话框
     */
    public void selectQuestionType(Context context, final TextView textView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(ResLoader.getString(context, "gd_cs_online_type"));
        // The items are taken from questionTypeList when the dialog is built, so a 410 update that
        // arrives while it is open only affects the next dialog.
        builder.setItems(questionTypeList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes both parallel arrays, so the shown name and the stored value stay
                // matched.
                textView.setText(questionTypeList[which]);
                questionTypeValue = questionTypeValues[which];
            }
        });
        builder.show();
    }

    /**
     * 从数据库中读取问题列表值
     */
    private void setQuestionTypeList() {
        // Saved types are preferred; the bundled resource arrays are used only when nothing is
        // saved or the saved list is empty.
        List<GDQuestionType> list = GDAppInfo.getInstance().getQuestionType(mActivity);
        if (list != null && list.size() > 0) {
            int len = list.size();
            questionTypeList = new String[len];
            questionTypeValues = new String[len];
            for (int i = 0; i < len; i++) {
                questionTypeList[i] = list.get(i).getName();
                questionTypeValues[i] = list.get(i).getValue();
            }
        } else {
            questionTypeList = ResLoader.getStringArray(mActivity, "gd_question_type_arry");
            questionTypeValues = ResLoader.getStringArray(mActivity, "gd_question_type_values");
        }
        // 同时触发从服务器获取最新的值
        mAction.getQuestionTypeList();
    }

    /**
     * 解析参数
     *
     * @return 总是返回true
     */
    public boolean checkIntentParams() {
        // 解析参数, 获取serverCode
        if (getIntent().getExtras().getSerializable("PROXY_INTENT_DATA") != null) {
            // The extra is expected to be a HashMap whose serverCode entry is a String.
            HashMap params = (HashMap) getIntent().getExtras().getSerializable("PROXY_INTENT_DATA");
            serverCode = (String) params.get("serverCode");
        }

        // The result is constant and init does not use it.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // Other request codes and cancelled picks leave the current pictures untouched.
        if (requestCode == REQUEST_CODE_ACTION_GET_CONTENT && resultCode == Activity.RESULT_OK) {
            List<Uri> uriList = new ArrayList<>();
            ClipData clipData = data != null ? data.getClipData() : null;
            if (clipData != null) {
                int itemCount = clipData.getItemCount();
                // Picking more than 3 images rejects the whole selection with a toast and keeps
                // the earlier pictures.
                if (itemCount > 3) {
                    // 选择过多图片，返回提示
                    GDToast.showToast(getActivity(), ResLoader.getString(getActivity(), "gd_cs_img_count_limit"));
                    return;
                }
                for (int i = 0; i < itemCount; i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    uriList.add(uri);
                }
            } else {
                // Single picks, or pickers that do not fill ClipData, return the one URI through
                // getData.
                if (data != null) {
                    //  isMultiSelect == false or can not resolve.
                    Uri uri = data.getData();
                    if (uri != null) {
                        uriList.add(uri);
                    } else {
                        GDToast.showToast(getActivity(), "Get Content Unknown Error:Url Null.");
                    }
                } else {
                    GDToast.showToast(getActivity(), "Get Content Unknown Error:ClipData Null & Data Null.");
                }
            }

            // With nothing to decode, the earlier pictures and label stay as they were.
            if (uriList.isEmpty()) {
                return;
            }

            // Bound to the main looper so the list swap and label refresh run on the UI thread.
            // msg.obj is expected to be the decoded List<Bitmap>; a null obj keeps the old list.
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.obj == null) {
                        return;
                    }
                    if (mPictureList != null) {
                        mPictureList.clear();
                        mPictureList.addAll((List<Bitmap>) msg.obj);
                        refreshImgCountUi();
                    }
                }
            };
            GDFileUtil.getBitmapFromUriAsync(getActivity(), uriList, handler);
        }
    }
}
