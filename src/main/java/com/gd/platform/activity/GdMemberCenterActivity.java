/*
 * Runs the member-center screen: it shows the signed-in user, the binding status of each login
 * channel, a horizontal grid of game gifts, an unread-message badge and the account cancellation
 * and release entries. init() first loads the user and server through checkInfo and aborts if
 * either is missing; it then registers the main-thread handler, fills the binding rows and starts
 * the message and gift requests on background threads. Replies come back to requestSuccess and
 * requestFail, which switch on numeric request types and treat response code 1000 as success.
 * onClick opens the sub-screens. onActivityResult chains the cancellation screens through request
 * codes 101 to 104, refreshes bindings for codes 201 and 203, and passes any other code to the
 * binding action. The fields userId, serverCode, the cached binding names, dataList, messageCount
 * and listGift are shared between these paths.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gd.core.GData;
import com.gd.platform.action.GDAccountAction;
import com.gd.platform.action.GDGameGiftAction;
import com.gd.platform.action.GDGameSystemMessageAction;
import com.gd.platform.action.GDLoginBindingAction;
import com.gd.platform.adapter.GDGameGiftAdapter;
import com.gd.platform.app.GDApp;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.db.GDSystemMessageRecordDb;
import com.gd.platform.dialog.GDDialogWith1Btn;
import com.gd.platform.dialog.GDDialogWith2Btn;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.platform.dto.GDGameGiftData;
import com.gd.platform.dto.GDGameSystemMessageData;
import com.gd.platform.dto.GDUserServer;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDMessageHandler;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDUtil;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDLoadingLayout;
import com.gd.platform.view.LoginOutBtn;
import com.gd.platform.view.MessageView;
import com.gd.sdk.GDLib;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.sp.GDAccountCancellationSharePreferences;
import com.gd.sdk.sp.GDDebugSharedPreferences;
import com.gd.sdk.util.GDDebug;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixHelper;
import com.gd.view.GDFixRelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GdMemberCenterActivity extends GDBaseActivity {

    /**
     * Request codes for the cancellation chain, read back in onActivityResult. They must stay
     * distinct from 201 and 203, the email and phone binding codes, and from any code the binding
     * action expects, because unmatched codes are forwarded to mGDLoginBindingAction.
     */
    private static final int REQUEST_CODE_ACCOUNT_CANCELLATION_POLICY = 101;
    private static final int REQUEST_CODE_ACCOUNT_CANCELLATION_CHANNEL = 102;
    private static final int REQUEST_CODE_ACCOUNT_CANCELLATION_EMAIL = 103;
    private static final int REQUEST_CODE_ACCOUNT_CANCELLATION_PHONE = 104;

    // 標題頭
    private Button gd_header_close;
    private TextView gd_header_title;
    private Button gd_header_back;


    private ImageView gd_login_type;// 綁定帳號狀況
    private TextView gd_member_user_name;// 會員名字
    private ImageView gd_member_user_icon; // 會員頭像

    private Button gd_member_center_event_notice;// 活動公告
    private Button gd_member_center_customer_service;// 客服信息
    private Button gd_member_center_order_inquiry;// 訂單查詢
    private Button gd_member_center_more;// 更多功能
    private Button gd_member_center_modify_password;// 修改密碼
    private Button gd_member_center_register_new_account;// 註冊新賬號
    private Button gd_member_center_account_cancellation;//帳號注銷按鈕
    private Button gd_member_center_account_release;//帳號解封按鈕

    private GridView gd_gridview; // 禮包列表
    private GDLoadingLayout gd_loading_layout; // 禮包加載
    private LoginOutBtn gd_member_btn_loginout; // 登出按鈕
    private MessageView gd_member_btn_info; // 訊息按鈕

    /**
     * Each channel has a status label and a button label, set together by the matching
     * setXxxSafety method.
     */
    private TextView gd_member_center_Safety_google, gd_member_center_Safety_google_btn; // 安全中心
    private TextView gd_member_center_Safety_facebook, gd_member_center_Safety_facebook_btn;
    private TextView gd_member_center_Safety_line, gd_member_center_Safety_line_btn;
    private TextView gd_member_center_Safety_phone, gd_member_center_Safety_phone_btn;
    private TextView gd_member_center_Safety_email, gd_member_center_Safety_email_btn;
    private TextView gd_member_center_Safety_twitter, gd_member_center_Safety_twitter_btn;
    private TextView gd_member_center_Safety_apple, gd_member_center_Safety_apple_btn;
    private TextView gd_member_center_Safety_whatsapp, gd_member_center_Safety_whatsapp_btn;
    /**
     * Icon views that show the safe icon when the channel is bound and the danger icon when it is
     * not.
     */
    private ImageView gd_member_center_Safety_google_type, gd_member_center_Safety_facebook_type;
    private ImageView gd_member_center_Safety_line_type, gd_member_center_Safety_email_type;
    private ImageView gd_member_center_Safety_phone_type, gd_member_center_Safety_twitter_type;
    private ImageView gd_member_center_Safety_apple_type, gd_member_center_Safety_whatsapp_type;

    /**
     * Row containers whose visibility initSafeView decides from the login type and the configured
     * login-type list.
     */
    private GDFixRelativeLayout gd_member_center_Safety_layout_facebook;
    private GDFixRelativeLayout gd_member_center_Safety_layout_line;
    private GDFixRelativeLayout gd_member_center_Safety_layout_phone;
    private GDFixRelativeLayout gd_member_center_Safety_layout_google;
    private GDFixRelativeLayout gd_member_center_Safety_layout_email;
    private GDFixRelativeLayout gd_member_center_Safety_layout_twitter;
    private GDFixRelativeLayout gd_member_center_Safety_layout_apple;
    private GDFixRelativeLayout gd_member_center_Safety_layout_whatsapp;


    /**
     * Set only by checkInfo and null until it succeeds. initSafeView uses it to look up the
     * binding record, and onActivityResult skips the refresh while it is null.
     */
    private String userId; // 數據變數
    /**
     * Server code of the current login; passed to the gift detail screen and to customer service.
     */
    private String serverCode;

    /**
     * Cached from the binding record by initSafeView. onClick offers to bind a channel only while
     * its value here is null, and the cancellation branch reads phone and email to choose a
     * channel.
     */
    private String phone,email,facebookName,lineName,
            googleName,twitterName,appleName,whatsappName;

    private GDGameSystemMessageAction mGDGameSystemMessageAction; // 請求
    private GDLoginBindingAction mGDLoginBindingAction;// 綁定帳號
    private GDGameGiftAction mGDGameGiftAction;
    /**
     * Sends the account-release request and logs the cancellation and release events.
     */
    private GDAccountAction mAccountAction;

    /**
     * Child registration switch read from the config by initData; a value of 1 makes initSafeView
     * show the "more" button instead of the password button.
     */
    private int mChildRegOn;
    /**
     * True for login types 3 and 4. Computed in initSafeView and passed on to the more-functions
     * screen.
     */
    private boolean mIsAccountLogin;
    /**
     * Message list from request 408. It may become null if a reply carries no data, and the
     * handler marks entries read by index.
     */
    private ArrayList<GDGameSystemMessageData> dataList = new ArrayList<>();
    /**
     * Unread count taken from the 408 reply. The handler lowers it by one per read message and
     * never takes it below zero.
     */
    private int messageCount = 0;

    /**
     * Gift list from request 601. It starts empty, so a successful reply without data still builds
     * a grid with zero columns.
     */
    private List<GDGameGiftData> listGift = new ArrayList<>();

    /**
     * Adds nothing to the base class's creation step.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Dispatches on the request type. Every branch treats a "code" of 1000 as success. The code
     * value is unboxed from the reply map, so a reply with no "code" entry throws before the
     * switch is reached.
     */
    @Override
    public void requestSuccess(GData gData) {
        int reqType = gData.getRequestType();
        int code = (int) gData.getData().get("code");
        switch (reqType) {
            // Gift list reply. Loading state 0 is used on success and state 1 on every failure
            // path, including requestFail.
            case 601:
                if (code == 1000) {
                    gd_loading_layout.showView(0);
                    // 下面创建礼包model数组 如果是1000，解析data中的内容，并添加进礼包model数组
                    if (gData.getData().get("data") != null) {
                        listGift = (List<GDGameGiftData>) gData.getData().get("data");
                    }

                    initGameGiftView();
                } else {
                    gd_loading_layout.showView(1);
                }
                break;

            // Message reply. The list is replaced wholesale. The count is read only when the list
            // has entries, and the badge changes only for a positive count, so a zero count leaves
            // the badge as it was.
            case 408:
                dataList = (ArrayList<GDGameSystemMessageData>) gData.getData().get("data");
                if (dataList != null) {
                    if (dataList.size() > 0) {
                        int count = (int) gData.getData().get("count");
                        messageCount = count;
                        int msgCount = count;
                        if (msgCount > 0) {
                            gd_member_btn_info.setCount(msgCount);
                        }
                    }
                }
                break;

            // 绑定账号成功
            case 217:
            case 218:
            case 219:
            case 220:
            case 221:
            case 222:
                GDToast.showToast(getActivity(), gData.getMessage());
                // One map serves every callback below; each put overwrites "bindType", so each
                // serialized string carries only the current channel.
                Map<String, String> data = new HashMap<>();
                if (code == 1000) {
                    initSafeView(userId);
                    GDBindingUserRecord record = GDAppInfo.getInstance().getUserBindingAccount(getActivity(), userId);
                    if (record != null) {
                        if (record.getUserFacebookName() != null && !record.getUserFacebookName().trim().equals("")) {
                            data.put("bindType", "fb");
                            handlerCallback(21, JSON.toJSONString(data));
                        }

                        if (record.getUserLineName() != null && !record.getUserLineName().trim().equals("")) {
                            data.put("bindType", "line");
                            handlerCallback(21, JSON.toJSONString(data));
                        }

                        if (record.getUserGoogleName() != null && !record.getUserGoogleName().trim().equals("")) {
                            data.put("bindType", "google");
                            handlerCallback(21, JSON.toJSONString(data));
                        }

                        if (record.getUserTwitterName() != null && !record.getUserTwitterName().trim().equals("")) {
                            data.put("bindType", "twitter");
                            handlerCallback(21, JSON.toJSONString(data));
                        }

                        if (record.getUserAppleName() != null && !record.getUserAppleName().trim().equals("")) {
                            data.put("bindType", "apple");
                            handlerCallback(21, JSON.toJSONString(data));
                        }

                        if (record.getUserWhatsAppName() != null && !record.getUserWhatsAppName().trim().equals("")) {
                            data.put("bindType", "whatsapp");
                            handlerCallback(21, JSON.toJSONString(data));
                        }
                    }
                }
                break;
            // Release reply. On success the flags are set to isCancel=true and isRelease=false,
            // which is the reverse of updateAccountCancellationState. The buttons are then redrawn
            // and the release event is logged.
            case 1303:
                GDToast.showToast(getActivity(), gData.getMessage());
                if (code == 1000) {
                    GDAccountCancellationSharePreferences.saveIsCancel(this, true);
                    GDAccountCancellationSharePreferences.saveIsRelease(this, false);
                    setAccountCancellationButtonVisible();
                    mAccountAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_ACCOUNT_RELEASE, null);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Only a failed gift request changes the screen, by putting the gift area into state 1, where
     * onRetryClick can request the gifts again. Other failures are ignored.
     */
    @Override
    public void requestFail(GData gData) {
        int requestType = gData.getRequestType();
        switch (requestType) {
            case 601:
                gd_loading_layout.showView(1);
                break;

            default:
                break;
        }

    }

	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread whatever thread posts to
	 * it. init registers it with GDMessageHandler and onDestroy clears it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// A message has been read. msg.obj must be an Integer index within dataList. With
				// a list of 3 entries and a count of 2, index 1 is marked read and the badge drops
				// to 1; one more such message brings it to 0 and hides the badge mark. A null list
				// only hides the mark.
				case 1:
				if (dataList != null) {
						if (dataList.size() > 0) {
							dataList.get((Integer) msg.obj).setIsRead(GDSystemMessageRecordDb.READ);
						}
						if (messageCount > 0) {
							messageCount--;
							gd_member_btn_info.setCount(messageCount);
						}
					} else {
						gd_member_btn_info.setPaintMessage(false);
					}
					if (messageCount == 0) {
						gd_member_btn_info.setPaintMessage(false);
					}
					break;
			}
		}

	};

    /**
     * initData runs first so that mChildRegOn is ready before initSafeView reads it. If checkInfo
     * fails the method returns before registering the handler or starting any request, so the
     * screen keeps only its header.
     */
    @Override
    public void init() {
        //加載數據
        initData();
        gd_header_title.setText(ResLoader.getString(getActivity(), "gd_member_center_title"));
        gd_header_back.setVisibility(View.GONE);
        gd_header_close.setVisibility(View.VISIBLE);

        // checkInfo has already shown error 400 or 401 when it returns false.
        if (!checkInfo()) {
            return;
        }

        //訂閱Handler
        GDMessageHandler.getInstance().setHandler(handler);

        //初始化安全中心View
        initSafeView(userId);

        // 礼包区域的view状态监听
        gd_loading_layout.setOnLoadingLayoutListener(new GDLoadingLayout.OnLoadingLayoutListener() {
            @Override
            public void onRetryClick() {
                // Retries from the gift area's failure state run on the calling thread, unlike the
                // first request.
                mGDGameGiftAction.getGameGift(); // 点击loading失败重试之后发起礼包接口请求
            }
        });

        // 訊息頁數
        new Thread(new Runnable() {
            @Override
            public void run() {
                mGDGameSystemMessageAction.getMessage();
            }
        }).start();

        // 礼包部分的请求
        gd_loading_layout.showView(2);
        new Thread(new Runnable() {
            @Override
            public void run() {
                mGDGameGiftAction.getGameGift(); // 发起礼包接口请求
            }
        }).start();

        //注銷按鈕顯示
        setAccountCancellationButtonVisible();
    }

    /**
     * Each button follows its own stored flag, so both, one or neither can be visible.
     */
    private void setAccountCancellationButtonVisible() {
        boolean isShowCancel = GDAccountCancellationSharePreferences.showCancel(this);
        gd_member_center_account_cancellation.setVisibility(isShowCancel ? View.VISIBLE : View.GONE);

        boolean isShowRelease = GDAccountCancellationSharePreferences.showRelease(this);
        gd_member_center_account_release.setVisibility(isShowRelease ? View.VISIBLE : View.GONE);
    }

    private void initData() {
        mChildRegOn = GDLib.getInstance().getConfigSP(getActivity()).getChildRegOn();
    }

    /**
     * The user is checked before the server, so a missing user reports 400 even when the server is
     * also missing. On success it fills userId and serverCode and logs both.
     */
    public boolean checkInfo() {
        GDAppInfo info = GDAppInfo.getInstance();
        // 获取登录用户信息
        GDInfoUser user = info.getUserInfo(getActivity());
        GDUserServer server = info.getServer(getActivity());
        if (user == null) {
            showParamsError(400);
            return false;
        }
        if (server == null) {
            showParamsError(401);
            return false;
        }
        // 用户信息
        userId = user.getUserid();
        // 目前登录的服务器信息
        serverCode = server.getServercode();
        GDDebug.debug(getActivity(), "用戶中心，從儲存獲取：" + "userId=" + userId + " serverCode=" + serverCode);
        return true;
    }

	//-选择礼包前往某个信息 - 开始
	public void initGameGiftView() {
		int count = listGift.size();

		// 列宽
		int columnWidth = (int) GDFixHelper.getFixWidth(getActivity(), 305); // 设置子view宽度
		int gridviewWidth = 0;
		int horizontalSpacing = (int) GDFixHelper.getFixWidth(getActivity(), 25);
		if (count > 1) {
			gridviewWidth = (columnWidth + horizontalSpacing) * (count - 1) + columnWidth;
		} else {
			gridviewWidth = columnWidth;
		}

		// The explicit width, together with NO_STRETCH and one column per gift, keeps every gift
		// in a single row.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		gd_gridview.setLayoutParams(params);
		// 设置每列的宽度，也就是子view的宽度
		gd_gridview.setColumnWidth(columnWidth);
		// 设置gridview组件的列之间的间距
		gd_gridview.setHorizontalSpacing(horizontalSpacing);
		// 设置显示的时候拉伸的模式，当子项所需要的空间大于已有空间的时候，将按照所给的堆放模式，进行拉伸
		gd_gridview.setStretchMode(GridView.NO_STRETCH);
		// 列数
		gd_gridview.setNumColumns(count);
		// A transparent selector removes the default highlight when a gift is pressed.
		gd_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		GDGameGiftAdapter adapter = new GDGameGiftAdapter(getActivity(), listGift);
		gd_gridview.setAdapter(adapter);

		// 为礼包设置点击监听，用于领取礼包的操作
		gd_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> viewParent, View v, int position, long id) {
				// 領取特定項目訊息
				Intent intent = new Intent(getActivity(), GdGetGameGiftActivity.class);
				intent.putExtra("serverCode", serverCode);
				intent.putExtra("data", GDUtil.toExtraJson(listGift.get(position)));
				GDPluginActivityHelper.startActivity(getActivity(), intent);
			}
		});
	}
	//-选择礼包前往某个信息 - 结尾

    public void initSafeView(String userId) {

        GDInfoUser user = GDLib.getInstance().getUserInfo(getActivity());
        if (user != null) {
            int loginType = user.getLoginType();
            gd_member_user_name.setText(user.getShowname());

            String language = GDAppInfo.getInstance().getLanguage(getActivity());
            // The login-type icon is shown only for the zh_CN, zh_TW and zh_HK languages; for
            // other languages its visibility is left as it was.
            if (language.equalsIgnoreCase("zh_CN") || language.equalsIgnoreCase("zh_TW") || language.equalsIgnoreCase("zh_HK")) {
                gd_login_type.setVisibility(View.VISIBLE);
                GDUtil.setLoginTypeIcon(loginType, gd_login_type, user.getThirdType());
            }

            // The config holds a comma-separated list such as "account,phone,fb". Entries are
            // matched exactly and are not trimmed, so "account, fb" would not enable "fb".
            final String loginTypeStr = GDLib.getInstance().getConfigSP(getActivity()).getLoginType();
            final String[] loginTypes = loginTypeStr.split(",");
            List<String> loginTypeList = new ArrayList<String>(Arrays.asList(loginTypes));
            boolean isUpdateAccount = loginTypeList.contains("account");
            boolean isUpdatePhone = loginTypeList.contains("phone");
            boolean isMoreFun = mChildRegOn == 1;

            mIsAccountLogin = loginType == 3 || loginType == 4;

            // Account-based config shows "more" when child registration is on, or else the
            // password button for account logins. These lines only ever make a button visible;
            // neither is set GONE here.
            if (isUpdateAccount) {
                if (isMoreFun) {
                    gd_member_center_more.setVisibility(View.VISIBLE);
                } else if (mIsAccountLogin) {
                    gd_member_center_modify_password.setVisibility(View.VISIBLE);
                }
            }

            // With no record, only the email and phone rows are drawn as unbound. The third-party
            // rows and the cached name fields keep whatever state they had.
            GDBindingUserRecord record = GDAppInfo.getInstance().getUserBindingAccount(getActivity(), userId);

            if (record == null) {
                setEmailSafety(false);
                setPhoneSafety(false);
            } else {
                phone = record.getUserPhoneName();
                email = record.getUserEmailName();
                facebookName = record.getUserFacebookName();
                lineName = record.getUserLineName();
                googleName = record.getUserGoogleName();
                twitterName = record.getUserTwitterName();
                appleName = record.getUserAppleName();
                whatsappName = record.getUserWhatsAppName();
                //对绑定的第三方账号做区别判断
                setFacebookSafety(facebookName != null && !facebookName.trim().equals(""));
                setLineSafety(lineName != null && !lineName.trim().equals(""));
                setGoogleSafety(googleName != null && !googleName.trim().equals(""));
                setTwitterSafety(twitterName != null && !twitterName.trim().equals(""));
                setAppleSafety(appleName != null && !appleName.trim().equals(""));
                setWhatsAppSafety(whatsappName != null && !whatsappName.trim().equals(""));
                //邮箱、手机账号的登录判断和绑定
                setPhoneSafety(phone != null && !phone.trim().equals(""));
                setEmailSafety(email != null && !email.trim().equals(""));
            }

            // "account" in the config shows both the phone and email rows. "phone" then shows the
            // phone row and hides the email row. With "account,phone" only the phone row remains;
            // with neither, both are hidden.
            gd_member_center_Safety_layout_phone.setVisibility(isUpdateAccount ? View.VISIBLE : View.GONE);
            gd_member_center_Safety_layout_email.setVisibility(isUpdateAccount ? View.VISIBLE : View.GONE);

            if (isUpdatePhone) {
                gd_member_center_Safety_layout_phone.setVisibility(View.VISIBLE);
                gd_member_center_Safety_layout_email.setVisibility(View.GONE);
            }

            // Third-party rows appear only for login type 2, each only when its key ("fb", "line",
            // "google", "twitter", "apple", "whatsapp") is in the config list.
            if (loginType != 2) {
                // 其他登錄方式不顯示第三方綁定
                gd_member_center_Safety_layout_facebook.setVisibility(View.GONE);
                gd_member_center_Safety_layout_line.setVisibility(View.GONE);
                gd_member_center_Safety_layout_google.setVisibility(View.GONE);
                gd_member_center_Safety_layout_twitter.setVisibility(View.GONE);
                gd_member_center_Safety_layout_apple.setVisibility(View.GONE);
                gd_member_center_Safety_layout_whatsapp.setVisibility(View.GONE);
            } else {
                gd_member_center_Safety_layout_facebook.setVisibility(
                        loginTypeList.contains("fb") ? View.VISIBLE : View.GONE);
                gd_member_center_Safety_layout_line.setVisibility(
                        loginTypeList.contains("line") ? View.VISIBLE : View.GONE);
                gd_member_center_Safety_layout_google.setVisibility(
                        loginTypeList.contains("google") ? View.VISIBLE : View.GONE);
                gd_member_center_Safety_layout_twitter.setVisibility(
                        loginTypeList.contains("twitter") ? View.VISIBLE : View.GONE);
                gd_member_center_Safety_layout_apple.setVisibility(
                        loginTypeList.contains("apple") ? View.VISIBLE : View.GONE);
                gd_member_center_Safety_layout_whatsapp.setVisibility(
                        loginTypeList.contains("whatsapp") ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * A bound row gets the bound strings, green text and the safe icon. An unbound row gets the
     * not-bound strings, red text and the danger icon. The label and the button are always updated
     * together.
     */
    private void setEmailSafety(boolean isBingDing) {
        if (isBingDing) {
            gd_member_center_Safety_email.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_bingdinged"));
            gd_member_center_Safety_email.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_green"));
            gd_member_center_Safety_email_type
                    .setImageDrawable(ResLoader.getDrawable(getActivity(), "gd_point_safe"));
            gd_member_center_Safety_email_btn.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_btn_bindinged"));
            gd_member_center_Safety_email_btn.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_green"));
        } else {
            gd_member_center_Safety_email.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_notbinding"));
            gd_member_center_Safety_email.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));
            gd_member_center_Safety_email_type
                    .setImageDrawable(ResLoader.getDrawable(getActivity(), "gd_pointer_danger"));
            gd_member_center_Safety_email_btn.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_btn_notbinding"));
            gd_member_center_Safety_email_btn.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));

        }

    }

    /**
     * Same green and red scheme as setEmailSafety, applied to the phone row.
     */
    private void setPhoneSafety(boolean isBingDing) {
        if (isBingDing) {
            gd_member_center_Safety_phone.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_bingdinged"));
            gd_member_center_Safety_phone.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_green"));
            gd_member_center_Safety_phone_type
                    .setImageDrawable(ResLoader.getDrawable(getActivity(), "gd_point_safe"));
            gd_member_center_Safety_phone_btn.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_btn_bindinged"));
            gd_member_center_Safety_phone_btn.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_green"));
        } else {
            gd_member_center_Safety_phone.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_notbinding"));
            gd_member_center_Safety_phone.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));
            gd_member_center_Safety_phone_type
                    .setImageDrawable(ResLoader.getDrawable(getActivity(), "gd_pointer_danger"));
            gd_member_center_Safety_phone_btn.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_btn_notbinding"));
            gd_member_center_Safety_phone_btn.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));
        }

    }

    /**
     * Same scheme, applied to the Facebook row.
     */
    private void setFacebookSafety(boolean isBingDing) {
        if (isBingDing) {
            gd_member_center_Safety_facebook.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_bingdinged"));
            gd_member_center_Safety_facebook.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_green"));
            gd_member_center_Safety_facebook_type
                    .setImageDrawable(ResLoader.getDrawable(getActivity(), "gd_point_safe"));
            gd_member_center_Safety_facebook_btn.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_btn_bindinged"));
            gd_member_center_Safety_facebook_btn.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_green"));
        } else {
            gd_member_center_Safety_facebook.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_notbinding"));
            gd_member_center_Safety_facebook.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));
            gd_member_center_Safety_facebook_type
                    .setImageDrawable(ResLoader.getDrawable(getActivity(), "gd_pointer_danger"));
            gd_member_center_Safety_facebook_btn.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_btn_notbinding"));
            gd_member_center_Safety_facebook_btn.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));
        }
    }

    /**
     * Same scheme, applied to the LINE row.
     */
    private void setLineSafety(boolean isBingDing) {
        if (isBingDing) {
            gd_member_center_Safety_line.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_bingdinged"));
            gd_member_center_Safety_line.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_green"));
            gd_member_center_Safety_line_type
                    .setImageDrawable(ResLoader.getDrawable(getActivity(), "gd_point_safe"));
            gd_member_center_Safety_line_btn.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_btn_bindinged"));
            gd_member_center_Safety_line_btn.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_green"));
        } else {
            gd_member_center_Safety_line.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_notbinding"));
            gd_member_center_Safety_line.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));
            gd_member_center_Safety_line_type
                    .setImageDrawable(ResLoader.getDrawable(getActivity(), "gd_pointer_danger"));
            gd_member_center_Safety_line_btn.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_btn_notbinding"));
            gd_member_center_Safety_line_btn.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));
        }
    }

    /**
     * Same scheme, applied to the Google row.
     */
    private void setGoogleSafety(boolean isBingDing) {
        if (isBingDing) {
            gd_member_center_Safety_google.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_bingdinged"));
            gd_member_center_Safety_google.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_green"));
            gd_member_center_Safety_google_type
                    .setImageDrawable(ResLoader.getDrawable(getActivity(), "gd_point_safe"));
            gd_member_center_Safety_google_btn.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_btn_bindinged"));
            gd_member_center_Safety_google_btn.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_green"));
        } else {
            gd_member_center_Safety_google.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_notbinding"));
            gd_member_center_Safety_google.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));
            gd_member_center_Safety_google_type
                    .setImageDrawable(ResLoader.getDrawable(getActivity(), "gd_pointer_danger"));
            gd_member_center_Safety_google_btn.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_btn_notbinding"));
            gd_member_center_Safety_google_btn.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));
        }
    }

    /**
     * Same scheme, applied to the Twitter row.
     */
    private void setTwitterSafety(boolean isBingDing) {
        if (isBingDing) {
            gd_member_center_Safety_twitter.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_bingdinged"));
            gd_member_center_Safety_twitter.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_green"));
            gd_member_center_Safety_twitter_type
                    .setImageDrawable(ResLoader.getDrawable(getActivity(), "gd_point_safe"));
            gd_member_center_Safety_twitter_btn.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_btn_bindinged"));
            gd_member_center_Safety_twitter_btn.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_green"));
        } else {
            gd_member_center_Safety_twitter.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_notbinding"));
            gd_member_center_Safety_twitter.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));
            gd_member_center_Safety_twitter_type
                    .setImageDrawable(ResLoader.getDrawable(getActivity(), "gd_pointer_danger"));
            gd_member_center_Safety_twitter_btn.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_btn_notbinding"));
            gd_member_center_Safety_twitter_btn.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));
        }
    }

    /**
     * Same scheme, applied to the Apple row.
     */
    private void setAppleSafety(boolean isBingDing) {
        if (isBingDing) {
            gd_member_center_Safety_apple.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_bingdinged"));
            gd_member_center_Safety_apple.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_green"));
            gd_member_center_Safety_apple_type
                    .setImageDrawable(ResLoader.getDrawable(getActivity(), "gd_point_safe"));
            gd_member_center_Safety_apple_btn.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_btn_bindinged"));
            gd_member_center_Safety_apple_btn.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_green"));
        } else {
            gd_member_center_Safety_apple.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_notbinding"));
            gd_member_center_Safety_apple.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));
            gd_member_center_Safety_apple_type
                    .setImageDrawable(ResLoader.getDrawable(getActivity(), "gd_pointer_danger"));
            gd_member_center_Safety_apple_btn.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_btn_notbinding"));
            gd_member_center_Safety_apple_btn.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));
        }
    }

    /**
     * Same scheme, applied to the WhatsApp row.
     */
    private void setWhatsAppSafety(boolean isBingDing) {
        if (isBingDing) {
            gd_member_center_Safety_whatsapp.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_bingdinged"));
            gd_member_center_Safety_whatsapp.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_green"));
            gd_member_center_Safety_whatsapp_type
                    .setImageDrawable(ResLoader.getDrawable(getActivity(), "gd_point_safe"));
            gd_member_center_Safety_whatsapp_btn.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_btn_bindinged"));
            gd_member_center_Safety_whatsapp_btn.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_green"));
        } else {
            gd_member_center_Safety_whatsapp.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_notbinding"));
            gd_member_center_Safety_whatsapp.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));
            gd_member_center_Safety_whatsapp_type
                    .setImageDrawable(ResLoader.getDrawable(getActivity(), "gd_pointer_danger"));
            gd_member_center_Safety_whatsapp_btn.setText(ResLoader.getString(getActivity(), "gd_member_center_Safety_btn_notbinding"));
            gd_member_center_Safety_whatsapp_btn.setTextColor(ResLoader.getColor(getActivity(), "gd_member_center_safe_red"));
        }
    }

    /**
     * Lists every view that onClick compares against; a new button has to be added both here and
     * in onClick.
     */
    @Override
    public void bindListener() {
        setOnClick(gd_header_close, gd_member_btn_info, gd_member_btn_loginout, gd_member_center_event_notice,
                gd_member_center_customer_service, gd_member_center_order_inquiry, gd_member_center_more,
                gd_member_center_modify_password, gd_member_center_register_new_account, gd_member_center_account_cancellation,
                gd_member_center_account_release, gd_member_center_Safety_facebook_btn, gd_member_center_Safety_phone_btn,
                gd_member_center_Safety_email_btn, gd_member_center_Safety_line_btn, gd_member_center_Safety_google_btn,
                gd_member_center_Safety_twitter_btn, gd_member_center_Safety_apple_btn, gd_member_center_Safety_whatsapp_btn);
    }

    /**
     * Views are matched by identity, in order, and at most one branch runs for each click.
     */
    @Override
    public void onClick(View view) {
        // The close callback is sent after finish() has been requested; callback 7 carries "close"
        // here and "logout" for the logout button.
        if (view == gd_header_close) {
            getActivity().finish();
            handlerCallback(7, "close");
        } else if (view == gd_member_btn_info) {// 訊息
            // When SDK debug is on, the message button opens the debug screen instead of the
            // messages.
            GDDebugSharedPreferences pref = new GDDebugSharedPreferences(getActivity());
            if (pref.isSDKDebug()) {
                Intent intent = new Intent(getActivity(), GdDebugActivity.class);
                GDPluginActivityHelper.startActivity(getActivity(), intent);
            } else {
                // A null or empty list only shows a toast and opens nothing.
                if (dataList == null || dataList.size() <= 0) {
                    GDToast.showFastToast(getActivity(), "gd_system_message_null");
                } else {
                    Intent intent = new Intent(getActivity(), GdGameSystemMessageActivity.class);
                    // The whole message list goes to the message screen as JSON under the key
                    // "data".
                    intent.putExtra("data", GDUtil.toExtraJson("data", dataList));
                    GDPluginActivityHelper.startActivity(getActivity(), intent);
                }
            }
        } else if (view == gd_member_btn_loginout) {// 切換帳號
            // Logout leaves the SDK, logs the logout event and sends callback 7 with "logout";
            // this branch does not finish the screen itself.
            GDApp.exitSDK(getActivity());
            mGDGameGiftAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_LOGOUT, null);
            handlerCallback(7, "logout");
        } else if (view == gd_member_center_event_notice) {// 活動公告
            Intent intent = new Intent(getActivity(), GdProtocolActivity.class);
            intent.putExtra("loadUrl", 5);
            GDPluginActivityHelper.startActivity(getActivity(), intent);
        } else if (view == gd_member_center_customer_service) {// 客服信息
            Intent intent = new Intent(getActivity(), GdCsCenterActivity.class);
            // The server code is passed inside a HashMap under the "PROXY_INTENT_DATA" extra
            // rather than as a plain extra.
            HashMap<String, String> data = new HashMap<>();
            data.put("serverCode", serverCode);
            intent.putExtra("PROXY_INTENT_DATA", data);
            GDPluginActivityHelper.startActivity(getActivity(), intent);
        } else if (view == gd_member_center_order_inquiry) {// 訂單查詢
            Intent intent = new Intent(getActivity(), GdOrderDetailActivity.class);
            GDPluginActivityHelper.startActivity(getActivity(), intent);
        } else if (view == gd_member_center_more) {// 更多功能
            // mIsAccountLogin is the value computed by the last initSafeView call.
            Intent intent = new Intent(getActivity(), GdMemberMoreFunctionActivity.class);
            intent.putExtra("isAccountLogin", mIsAccountLogin);
            GDPluginActivityHelper.startActivity(getActivity(), intent);
        } else if (view == gd_member_center_modify_password) {// 修改密碼
            Intent intent = new Intent(getActivity(), GdModifyPasswordActivity.class);
            GDPluginActivityHelper.startActivity(getActivity(), intent);
        } else if (view == gd_member_center_register_new_account) {// 註冊新賬號
            Intent intent = new Intent(getActivity(), GdRegisterAccountActivity.class);
            GDPluginActivityHelper.startActivity(getActivity(), intent);
        } else if (view == gd_member_center_Safety_facebook_btn) {
            // Only a null name offers binding. Confirming starts the Facebook binding through
            // mGDLoginBindingAction and closes the dialog; cancelling only closes it. The LINE,
            // Google, Twitter, Apple and WhatsApp branches below follow the same pattern with
            // their own strings and bind calls.
            if (facebookName == null) {
                final GDDialogWith2Btn dialog = new GDDialogWith2Btn(getActivity());
                dialog.setTitle(ResLoader.getString(this, "gd_binding_facebook_warmming1"));
                dialog.setMsg(ResLoader.getString(this, "gd_binding_facebook_warmming2"));
                dialog.setYBtn(ResLoader.getString(this, "gd_confirm"));
                dialog.setNBtn(ResLoader.getString(this, "gd_cancel"));
                dialog.setBtnClickListener(new GDDialogWith2Btn.GDBtnClickListener() {
                    @Override
                    public void onYesClick() {
                        mGDLoginBindingAction.turn2Facebook(getActivity());

                        dialog.cancel();
                    }

                    @Override
                    public void onNoClick() {
                        dialog.cancel();
                    }
                });
                dialog.show();
            } else {
                GDToast.showFastToast(getActivity(), "gd_member_center_Safety_bindinged");

            }
        } else if (view == gd_member_center_Safety_phone_btn) {
            // Opens phone binding with type 1 under request code 203. onActivityResult redraws the
            // rows only when the result code is also 203.
            if (phone == null) {
                Intent intent = new Intent(getActivity(), GdLoginBindingPhoneActivity.class);
                intent.putExtra("type", 1);
                GDPluginActivityHelper.startActivityForResult(getActivity(), intent, 203);
            } else {
                GDToast.showFastToast(getActivity(), "gd_member_center_Safety_bindinged");
            }
        } else if (view == gd_member_center_Safety_email_btn) {

            // Opens email binding with type 1 under request code 201, which likewise needs result
            // code 201 to refresh.
            if (email == null) {
                Intent intent = new Intent(getActivity(), GdLoginBindingEmailActivity.class);
                intent.putExtra("type", 1);
                GDPluginActivityHelper.startActivityForResult(getActivity(), intent, 201);
            } else {
                GDToast.showFastToast(getActivity(), "gd_member_center_Safety_bindinged");

            }

        } else if (view == gd_member_center_Safety_line_btn) {
            // Same confirm-then-bind dialog as Facebook, for LINE.
            if (lineName == null) {
                final GDDialogWith2Btn dialog = new GDDialogWith2Btn(getActivity());
                dialog.setTitle(ResLoader.getString(this, "gd_binding_line_warmming1"));
                dialog.setMsg(ResLoader.getString(this, "gd_binding_line_warmming2"));
                dialog.setYBtn(ResLoader.getString(this, "gd_confirm"));
                dialog.setNBtn(ResLoader.getString(this, "gd_cancel"));
                dialog.setBtnClickListener(new GDDialogWith2Btn.GDBtnClickListener() {
                    @Override
                    public void onYesClick() {
                        mGDLoginBindingAction.turn2Line(getActivity());
                        dialog.cancel();
                    }

                    @Override
                    public void onNoClick() {
                        dialog.cancel();
                    }
                });
                dialog.show();

            } else {
                GDToast.showFastToast(getActivity(), "gd_member_center_Safety_bindinged");
            }
        } else if (view == gd_member_center_Safety_google_btn) {
            // Same confirm-then-bind dialog, for Google.
            if (googleName == null) {
                final GDDialogWith2Btn dialog = new GDDialogWith2Btn(getActivity());
                dialog.setTitle(ResLoader.getString(this, "gd_binding_google_warmming1"));
                dialog.setMsg(ResLoader.getString(this, "gd_binding_google_warmming2"));
                dialog.setYBtn(ResLoader.getString(this, "gd_confirm"));
                dialog.setNBtn(ResLoader.getString(this, "gd_cancel"));
                dialog.setBtnClickListener(new GDDialogWith2Btn.GDBtnClickListener() {
                    @Override
                    public void onYesClick() {
                        mGDLoginBindingAction.turn2Google(getActivity());
                        dialog.cancel();
                    }

                    @Override
                    public void onNoClick() {
                        dialog.cancel();
                    }
                });
                dialog.show();

            } else {
                GDToast.showFastToast(getActivity(), "gd_member_center_Safety_bindinged");
            }
        } else if (view == gd_member_center_Safety_twitter_btn) {
            // Same confirm-then-bind dialog, for Twitter.
            if (twitterName == null) {
                final GDDialogWith2Btn dialog = new GDDialogWith2Btn(getActivity());
                dialog.setTitle(ResLoader.getString(this, "gd_binding_twitter_warmming1"));
                dialog.setMsg(ResLoader.getString(this, "gd_binding_twitter_warmming2"));
                dialog.setYBtn(ResLoader.getString(this, "gd_confirm"));
                dialog.setNBtn(ResLoader.getString(this, "gd_cancel"));
                dialog.setBtnClickListener(new GDDialogWith2Btn.GDBtnClickListener() {
                    @Override
                    public void onYesClick() {
                        mGDLoginBindingAction.turn2twitter(getActivity());
                        dialog.cancel();
                    }

                    @Override
                    public void onNoClick() {
                        dialog.cancel();
                    }
                });
                dialog.show();

            } else {
                GDToast.showFastToast(getActivity(), "gd_member_center_Safety_bindinged");
            }
        } else if (view == gd_member_center_Safety_apple_btn) {
            // Same confirm-then-bind dialog, for Apple.
            if (appleName == null) {
                final GDDialogWith2Btn dialog = new GDDialogWith2Btn(getActivity());
                dialog.setTitle(ResLoader.getString(this, "gd_binding_apple_warmming1"));
                dialog.setMsg(ResLoader.getString(this, "gd_binding_apple_warmming2"));
                dialog.setYBtn(ResLoader.getString(this, "gd_confirm"));
                dialog.setNBtn(ResLoader.getString(this, "gd_cancel"));
                dialog.setBtnClickListener(new GDDialogWith2Btn.GDBtnClickListener() {
                    @Override
                    public void onYesClick() {
                        mGDLoginBindingAction.turn2Apple(getActivity());
                        dialog.cancel();
                    }

                    @Override
                    public void onNoClick() {
                        dialog.cancel();
                    }
                });
                dialog.show();

            } else {
                GDToast.showFastToast(getActivity(), "gd_member_center_Safety_bindinged");
            }
        } else if (view == gd_member_center_Safety_whatsapp_btn) {
            // Same confirm-then-bind dialog, for WhatsApp.
            if (whatsappName == null) {
                final GDDialogWith2Btn dialog = new GDDialogWith2Btn(getActivity());
                dialog.setTitle(ResLoader.getString(this, "gd_binding_whatsapp_warmming1"));
                dialog.setMsg(ResLoader.getString(this, "gd_binding_whatsapp_warmming2"));
                dialog.setYBtn(ResLoader.getString(this, "gd_confirm"));
                dialog.setNBtn(ResLoader.getString(this, "gd_cancel"));
                dialog.setBtnClickListener(new GDDialogWith2Btn.GDBtnClickListener() {
                    @Override
                    public void onYesClick() {
                        mGDLoginBindingAction.turn2WhatsApp(getActivity());
                        dialog.cancel();
                    }

                    @Override
                    public void onNoClick() {
                        dialog.cancel();
                    }
                });
                dialog.show();

            } else {
                GDToast.showFastToast(getActivity(), "gd_member_center_Safety_bindinged");
            }
        } else if (view == gd_member_center_account_cancellation) {
            // The login type is read again here instead of using the value cached by initSafeView.
            int loginType = GDAppInfo.getInstance().getUserInfo(getActivity()).getLoginType();
            //第三方登录下显示前往渠道页
            if (loginType == 1) {
                Intent intent = new Intent(getActivity(), GdAccountCancellationPolicyActivity.class);
                intent.putExtra("channel", "third");
                GDPluginActivityHelper.startActivityForResult(getActivity(), intent, REQUEST_CODE_ACCOUNT_CANCELLATION_POLICY);
                return;
            }

            // Here a blank phone or email counts as not bound, the same test that initSafeView
            // uses.
            boolean phoneBinding = phone != null && !phone.trim().equals("");
            boolean emailBinding = email != null && !email.trim().equals("");

            // Both bound opens the channel chooser. Phone alone or email alone opens the policy
            // screen for that channel. Neither bound shows a dialog asking the user to bind one
            // first.
            if (phoneBinding && emailBinding) {
                //如果邮箱和手机号都绑定了，则跳转到前往注销渠道界面
                Intent intent = new Intent(getActivity(), GdAccountCancellationChannelActivity.class);
                GDPluginActivityHelper.startActivityForResult(getActivity(), intent, REQUEST_CODE_ACCOUNT_CANCELLATION_CHANNEL);
            } else if (phoneBinding) {
                //如果手机号绑定了，则直接跳转到点击注销游戏界面
                Intent intent = new Intent(getActivity(), GdAccountCancellationPolicyActivity.class);
                intent.putExtra("channel", "phone");
                GDPluginActivityHelper.startActivityForResult(getActivity(), intent, REQUEST_CODE_ACCOUNT_CANCELLATION_POLICY);
            } else if (emailBinding) {
                //如果邮箱绑定了，则直接跳转到点击注销游戏界面
                Intent intent = new Intent(getActivity(), GdAccountCancellationPolicyActivity.class);
                intent.putExtra("channel", "email");
                GDPluginActivityHelper.startActivityForResult(getActivity(), intent, REQUEST_CODE_ACCOUNT_CANCELLATION_POLICY);
            } else {
                //如果邮箱和手机号都没绑定，则弹出提示框
                final GDDialogWith1Btn dialog = new GDDialogWith1Btn(this);
                dialog.setMsg(ResLoader.getString(this, "gd_member_center_bind_account_first"));
                dialog.setBtnText(ResLoader.getString(this, "gd_confirm"));
                // The dialog's only button closes it.
                dialog.setBtnClickListener(dialog::cancel);
                dialog.show();
            }
        } else if (view == gd_member_center_account_release) {
            //申请解封
            mAccountAction.releaseCloseAccount();
        }
    }

    /**
     * Routes by request code. Binding success needs a result code equal to the request code, 201
     * or 203, and then redraws the rows and reports the bound channel through callback 21.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Map<String, String> data2 = new HashMap<>();
        if (requestCode == 201) {
            if (resultCode == 201) {
                // Without a userId the binding record could not be looked up, so the refresh and
                // the callback are skipped.
                if (userId != null) {
                    // 邮箱绑定成功的回调
                    initSafeView(userId);
                    data2.put("bindType", "email");
                    handlerCallback(21, JSON.toJSONString(data2));
                }
            }
        } else if (requestCode == 203) {
            if (resultCode == 203) {
                if (userId != null) {
                    initSafeView(userId);
                    data2.put("bindType", "phone");
                    handlerCallback(21, JSON.toJSONString(data2));
                }
            }
        } else if (requestCode == REQUEST_CODE_ACCOUNT_CANCELLATION_CHANNEL) {
            //注销渠道页返回结果
            switch (resultCode) {
                case 1:
                    //前往邮箱注销
                    Intent intent = new Intent(this, GdAccountCancellationPolicyActivity.class);
                    intent.putExtra("channel", "email");
                    startActivityForResult(intent, REQUEST_CODE_ACCOUNT_CANCELLATION_POLICY);
                    overridePendingTransition(0, 0);
                    break;
                case 2:
                    //前往手机注销
                    Intent intent2 = new Intent(this, GdAccountCancellationPolicyActivity.class);
                    intent2.putExtra("channel", "phone");
                    startActivityForResult(intent2, REQUEST_CODE_ACCOUNT_CANCELLATION_POLICY);
                    overridePendingTransition(0, 0);
                    break;
                default:
                    break;
            }
        } else if (requestCode == REQUEST_CODE_ACCOUNT_CANCELLATION_POLICY) {
            //注销政策返回结果
            switch (resultCode) {
                case 1:
                    //前往邮箱注销
                    GDPluginActivityHelper.startActivityForResult(getActivity(), new Intent(getActivity(), GdAccountCancellationEmailActivity.class), REQUEST_CODE_ACCOUNT_CANCELLATION_EMAIL);
                    break;
                case 2:
                    //前往手机注销
                    GDPluginActivityHelper.startActivityForResult(getActivity(), new Intent(getActivity(), GdAccountCancellationPhoneActivity.class), REQUEST_CODE_ACCOUNT_CANCELLATION_PHONE);
                    break;
                case 3:
                    //点击注销成功，更新注销界面
                    updateAccountCancellationState();
                    mAccountAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_ACCOUNT_CANCELLATION_SUCCESS, null);
                    break;
                default:
                    break;
            }
        } else if (requestCode == REQUEST_CODE_ACCOUNT_CANCELLATION_EMAIL) {
            //邮箱注销界面 返回结果
            if (resultCode == RESULT_OK) {
                updateAccountCancellationState();
                mAccountAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_ACCOUNT_CANCELLATION_SUCCESS, null);
            }
        } else if (requestCode == REQUEST_CODE_ACCOUNT_CANCELLATION_PHONE) {
            //手机注销界面 返回结果
            if (resultCode == RESULT_OK) {
                updateAccountCancellationState();
                mAccountAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_ACCOUNT_CANCELLATION_SUCCESS, null);
            }
        } else {
            // Codes not handled above go to the binding action, for the third-party binding flows
            // it started.
            if (mGDLoginBindingAction != null) {
                mGDLoginBindingAction.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    /**
     * A finished cancellation sets isCancel=false and isRelease=true, the reverse of a successful
     * release in requestSuccess, and then redraws both buttons from those flags.
     */
    private void updateAccountCancellationState() {
        GDAccountCancellationSharePreferences.saveIsCancel(this, false);
        GDAccountCancellationSharePreferences.saveIsRelease(this, true);
        setAccountCancellationButtonVisible();
    }

    /**
     * Clearing the registration stops GDMessageHandler from keeping this screen's handler, which
     * refers back to this activity, after the screen is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //释放Handler
        GDMessageHandler.getInstance().setHandler(null);
    }
}
