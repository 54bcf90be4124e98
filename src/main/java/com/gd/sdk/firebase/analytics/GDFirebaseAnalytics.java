/*
 * Wraps the Firebase Analytics and Remote Config SDKs in one eagerly created singleton that logs
 * the game SDK's tracking events. init must run first: it reads the platform string and the
 * machine ID into fields, logs an SDK_AD_init event, and starts a Remote Config fetch. The fetch's
 * completion callback logs one prediction event for each risk flag that is true. Every public
 * event method then checks that init set the analytics instance, builds a Bundle of its own
 * parameters, adds the shared machineId and platform values, and logs it. Most use a fixed event
 * name; sendEvent and regNewAccountEvent take the name from the caller.
 */
package com.gd.sdk.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.gd.sdk.util.GDUtil;
import com.gd.utils.ResLoader;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Map;
import java.util.Set;

/**
 * Firebase Analytics工具類，封裝google FA SDK便於使用
 */
public class GDFirebaseAnalytics {
    /**
     * Created when the class loads, so its fields stay null until init runs; the event methods
     * rely on that through checkInit.
     */
    private static final GDFirebaseAnalytics ourInstance = new GDFirebaseAnalytics();

    public static GDFirebaseAnalytics getInstance() {
        return ourInstance;
    }

    /**
     * Assigned only in init; it stays null if FirebaseAnalytics.getInstance throws, and then
     * checkInit makes every event method return without logging.
     */
    private FirebaseAnalytics       mFirebaseAnalytics;
    private FirebaseRemoteConfig    mFirebaseRemoteConfig;
    private static final String     TAG = "IXBEVEL_FirebaseAnalytics";
    /**
     * mPlatform and mMachineID are read once per init call and copied into every event bundle
     * after that.
     */
    private String                  mPlatform;
    private String                  mMachineID;

    /**
     * Joined to a flag key to form the prediction event name, for example
     * prediction_android_spend_highrisk.
     */
    private static final String PREDICTION = "prediction_";
    /**
     * Remote Config boolean keys, each read on its own, so any combination of the six can be true
     * at once.
     */
    private static final String ANDROID_SPEND_HIGH_RISK = "android_spend_highrisk";
    private static final String ANDROID_SPEND_MID_RISK = "android_spend_midrisk";
    private static final String ANDROID_SPEND_LOW_RISK = "android_spend_lowrisk";
    private static final String ANDROID_CHURN_HIGH_RISK = "android_churn_highrisk";
    private static final String ANDROID_CHURN_MID_RISK = "android_churn_midrisk";
    private static final String ANDROID_CHURN_LOW_RISK = "android_churn_lowrisk";

    private GDFirebaseAnalytics() { }

    /**
     * Can be called more than once: each call re-reads the fields, logs SDK_AD_init again and
     * starts another fetch. Any exception is caught and logged, and fields assigned before the
     * throw keep their new values.
     */
    public void init(Context act) {
        try {
            mPlatform = ResLoader.getString(act, "gd_platform");
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(act);
            Bundle params = new Bundle();
            mMachineID = GDUtil.getMachineID(act);
            // machineId is added only when non-empty, the same check every event method uses.
            if(!mMachineID.isEmpty())
                params.putString("machineId", mMachineID); // 機器ID
            // Here platform is added only when non-null and non-empty, whereas the event methods
            // put it unconditionally.
            if(mPlatform != null && !mPlatform.isEmpty())
                params.putString("platform", mPlatform);
            // Logged before the Remote Config fetch starts, so it never waits for the prediction
            // flags.
            mFirebaseAnalytics.logEvent("SDK_AD_init", params);
            //初始化Remote Config，在fetch完成的回调裡檢查預測，看是否有呼叫預測事件
            firebaseRemoteInit(act);
        } catch (Exception e) {
            Log.e(TAG, "GDFirebaseAnalytics 初始化失敗，請檢查google-services.json文件、包名以及build.gradle配置!");
            Log.e(TAG, "GDFirebaseAnalytics initialized false! Check the google-services.json、build.gradle and PackageName!", e);
        }
    }

    /**
     * Registers the defaults from the gd_remote_config_defaults XML resource, looked up by name,
     * and then fetches and activates. The result arrives asynchronously on the listener, so
     * prediction events are logged some time after init has returned.
     */
    private void firebaseRemoteInit(Context act) {
        // GD FirebaseAnalytics 預測閾值設置
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // A builder with no options set, so the SDK's default fetch settings apply.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(ResLoader.getXmlIdByName(act, "gd_remote_config_defaults"));
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                Log.d(TAG, "fetchAndActivate , onComplete().");
                if (task.isSuccessful()) {
                    Log.d(TAG, "fetchAndActivate , task success.");
                }else {
                    Log.d(TAG, "fetchAndActivate , task failed.");
                }
                // Reads happen whether the fetch succeeded or failed. fetchAndActivate() activates
                // the fetched values on success; otherwise these are whatever config is already
                // active, falling back to the XML defaults set above.
                boolean android_spend_highrisk = mFirebaseRemoteConfig.getBoolean(ANDROID_SPEND_HIGH_RISK);
                boolean android_spend_midrisk = mFirebaseRemoteConfig.getBoolean(ANDROID_SPEND_MID_RISK);
                boolean android_spend_lowrisk = mFirebaseRemoteConfig.getBoolean(ANDROID_SPEND_LOW_RISK);
                boolean android_churn_highrisk = mFirebaseRemoteConfig.getBoolean(ANDROID_CHURN_HIGH_RISK);
                boolean android_churn_midrisk = mFirebaseRemoteConfig.getBoolean(ANDROID_CHURN_MID_RISK);
                boolean android_churn_lowrisk = mFirebaseRemoteConfig.getBoolean(ANDROID_CHURN_LOW_RISK);

                Log.d(TAG,"fetchAndActivate\n"+
                        ANDROID_SPEND_HIGH_RISK +":"+ android_spend_highrisk +"\n"+
                        ANDROID_SPEND_MID_RISK+":" + android_spend_midrisk +"\n"+
                        ANDROID_SPEND_LOW_RISK+":" + android_spend_lowrisk +"\n"+
                        ANDROID_CHURN_HIGH_RISK+":" + android_churn_highrisk +"\n"+
                        ANDROID_CHURN_MID_RISK+":" + android_churn_midrisk +"\n"+
                        ANDROID_CHURN_LOW_RISK+":" + android_churn_lowrisk +"\n");

                // Each flag is tested separately rather than in an else-if chain, so if
                // spend_highrisk and churn_lowrisk are both true, two events are logged. These
                // events carry no parameters, so they have no machineId or platform.
                if(android_spend_highrisk) {
                    mFirebaseAnalytics.logEvent(PREDICTION+ANDROID_SPEND_HIGH_RISK, null);
                }
                if(android_spend_midrisk) {
                    mFirebaseAnalytics.logEvent(PREDICTION+ANDROID_SPEND_MID_RISK, null);
                }
                if(android_spend_lowrisk) {
                    mFirebaseAnalytics.logEvent(PREDICTION+ANDROID_SPEND_LOW_RISK, null);
                }
                if(android_churn_highrisk) {
                    mFirebaseAnalytics.logEvent(PREDICTION+ANDROID_CHURN_HIGH_RISK, null);
                }
                if(android_churn_midrisk) {
                    mFirebaseAnalytics.logEvent(PREDICTION+ANDROID_CHURN_MID_RISK, null);
                }
                if(android_churn_lowrisk) {
                    mFirebaseAnalytics.logEvent(PREDICTION+ANDROID_CHURN_LOW_RISK, null);
                }
            }
        });
    }

    /**
     * Nothing here checks whether this really is the first open; the caller decides when to call
     * it.
     */
    public void firstOpenEvent() {
        if(checkInit()) return;
        Bundle bundle = new Bundle();
        if(!mMachineID.isEmpty())
            bundle.putString("machineId", mMachineID); // 機器ID
        // Put even when mPlatform is null or empty, in this and every later event method.
        bundle.putString("platform", mPlatform);
        mFirebaseAnalytics.logEvent("gd_first_open", bundle);
    }

    /**
     * 选完区服记录角色登录
     * @param uid 角色ID，必传
     * @param uName 角色名字，必传
     * @param level 區服代碼，必传
     */
    public void startGameEvent(String uid, String uName, String level) {
        if(checkInit()) return;
        Bundle bundle = new Bundle();
        bundle.putString("roleid", uid);
        bundle.putString("rolename", uName);
        // The level argument is sent under the servercode key, not as a level.
        bundle.putString("servercode", level);
        if(!mMachineID.isEmpty())
            bundle.putString("machineId", mMachineID); // 機器ID
        bundle.putString("platform", mPlatform);
        mFirebaseAnalytics.logEvent("start_game", bundle);
    }

    /**
     * 記錄渠道自定義的事件、即GDFirebaseAnalytics不包括的事件，渠道需要自己定義事件名以及參數
     * @param name 渠道自定義的事件名
     * @param eventMap 渠道自定義的事件以及參數，可爲空
     */
    public void sendEvent(String name, Map<String,Object> eventMap) {
        if(checkInit()) return;
        Bundle bundle = new Bundle();
        if(!mMachineID.isEmpty())
            bundle.putString("machineId", mMachineID); // 機器ID
        bundle.putString("platform", mPlatform);
        // A null map sends only machineId and platform. Each value is stored as its toString()
        // text, so numbers arrive as strings. A map key named machineId or platform replaces the
        // shared value, because it is put afterwards.
        if(eventMap != null){
            Set<String> keySet = eventMap.keySet();
            for (String key : keySet) {
                bundle.putString(key, eventMap.get(key).toString());
            }
        }
        // The caller's name is passed through unchanged; Firebase applies its own event name
        // rules.
        mFirebaseAnalytics.logEvent(name, bundle);
    }

    /**
     * 登录完成后的事件上报
     * @param play 是否是首次登录
     * @param account: 用戶ID
     * @param type: 登入方式
     * @param isFirstInstall: 登入介面類型
     */
    public void loginEvent(String play, String account, String type, String isFirstInstall) {
        if(checkInit()) return;
        Bundle bundle = new Bundle();
        // play goes to isFirst and isFirstInstall goes to loginViewType. The login method key here
        // is login_type, whereas startLogin and clickLoginEvent use loginType.
        bundle.putString("userid", account);
        bundle.putString("login_type", type); //登入方式
        bundle.putString("isFirst", play);
        bundle.putString("loginViewType", isFirstInstall); //登入介面類型
        if(!mMachineID.isEmpty())
            bundle.putString("machineId", mMachineID); // 機器ID
        bundle.putString("platform", mPlatform);
        mFirebaseAnalytics.logEvent("login", bundle);
    }

    /**
     * This method, sdkPluginFinish and sdkStartViewFinish send the same parameters (isFirst plus
     * the shared values) and differ only in the event name.
     */
    public void openSdkStartViewEvent(String play) {
        if(checkInit()) return;
        Bundle bundle = new Bundle();
        bundle.putString("isFirst", play);
        if(!mMachineID.isEmpty())
            bundle.putString("machineId", mMachineID); // 機器ID
        bundle.putString("platform", mPlatform);
        mFirebaseAnalytics.logEvent("open_sdk_startview", bundle);
    }

    public void sdkPluginFinish(String play) {
        if(checkInit()) return;
        Bundle bundle = new Bundle();
        bundle.putString("isFirst", play);
        if(!mMachineID.isEmpty())
            bundle.putString("machineId", mMachineID); // 機器ID
        bundle.putString("platform", mPlatform);
        mFirebaseAnalytics.logEvent("sdk_plugin_finish", bundle);
    }

    public void sdkStartViewFinish(String play) {
        if(checkInit()) return;
        Bundle bundle = new Bundle();
        bundle.putString("isFirst", play);
        if(!mMachineID.isEmpty())
            bundle.putString("machineId", mMachineID); // 機器ID
        bundle.putString("platform", mPlatform);
        mFirebaseAnalytics.logEvent("sdk_startview_finish", bundle);
    }

    /**
     * Sends the same isFirst and loginViewType pair that startLogin sends with sdk_start_login.
     */
    public void openLoginView(String play, String isFirstInstall) {
        if(checkInit()) return;
        Bundle bundle = new Bundle();
        bundle.putString("isFirst", play);
        bundle.putString("loginViewType", isFirstInstall);
        if(!mMachineID.isEmpty())
            bundle.putString("machineId", mMachineID); // 機器ID
        bundle.putString("platform", mPlatform);
        mFirebaseAnalytics.logEvent("show_sdk_loginview", bundle);
    }

    /**
     * 當點擊login按鈕時打點，根據登入的類型打點
     * @param play 是否首次
     * @param isFirstInstall 登入介面類型
     * @param type 登入的方式
     */
    public void startLogin(String play, String isFirstInstall, String type) {
        // Adds the chosen login method under loginType on top of the pair from openLoginView.
        if(checkInit()) return;
        Bundle bundle = new Bundle();
        bundle.putString("isFirst", play);
        bundle.putString("loginViewType", isFirstInstall);
        bundle.putString("loginType", type);
        if(!mMachineID.isEmpty())
            bundle.putString("machineId", mMachineID); // 機器ID
        bundle.putString("platform", mPlatform);
        mFirebaseAnalytics.logEvent("sdk_start_login", bundle);
    }

    /**
     * 点击登录按钮时记录登录类型
     * @param type 登录类型
     */
    public void clickLoginEvent(String type) {
        // Sends only the login method and the shared values; it has no isFirst or loginViewType.
        if(checkInit()) return;
        Bundle bundle = new Bundle();
        bundle.putString("loginType", type);
        if(!mMachineID.isEmpty()) {
            bundle.putString("machineId", mMachineID); // 机器ID
        }
        bundle.putString("platform", mPlatform);
        mFirebaseAnalytics.logEvent("click_login", bundle);
    }

    /**
     * 創建新角色
     * @param uid 角色ID，必传
     * @param uName 角色名字，必传
     */
    public void newRoleEvent(String uid, String uName) {
        if(checkInit()) return;
        Bundle bundle = new Bundle();
        bundle.putString("roleid", uid);
        bundle.putString("rolename", uName);
        if(!mMachineID.isEmpty())
            bundle.putString("machineId", mMachineID); // 機器ID
        bundle.putString("platform", mPlatform);
        mFirebaseAnalytics.logEvent("create_role", bundle);
    }

    /**
     * 保存角色等级
     * @param uid 角色ID，必传
     * @param uName 角色名字，必传
     * @param level 角色等級，必传
     */
    public void saveRoleEvent(String uid, String uName, String level) {
        if(checkInit()) return;
        Bundle bundle = new Bundle();
        bundle.putString("roleid", uid);
        bundle.putString("rolename", uName);
        // The level is sent as rolelevel here, unlike startGameEvent, where its third argument
        // becomes servercode.
        bundle.putString("rolelevel", level);
        if(!mMachineID.isEmpty())
            bundle.putString("machineId", mMachineID); // 機器ID
        bundle.putString("platform", mPlatform);
        mFirebaseAnalytics.logEvent("save_role", bundle);
    }

    /**
     * 进入SDK支付中心
     */
    public void enterSDKPayCenterEvent() {
        // Takes no arguments; the bundle holds only the shared values.
        if(checkInit()) return;
        Bundle bundle = new Bundle();
        if(!mMachineID.isEmpty())
            bundle.putString("machineId", mMachineID); // 機器ID
        bundle.putString("platform", mPlatform);
        mFirebaseAnalytics.logEvent("enter_payment", bundle);
    }


    /**
     * 支付完成GDFirebaseAnalytics打點，幣種固定為TWD
     * @param value 支付的金额
     * @param transactionId 订单号，必传
     * @param item_id 商品id，必传
     */
    public void purchaseEvent(int value, String transactionId, String item_id) {
        // Converts the amount to text and delegates. For example, 300 becomes "300", is parsed
        // back to 300.0 and logged with currency TWD. The delegate repeats the checkInit test.
        if(checkInit()) return;
        purchaseEvent(transactionId, "TWD", String.valueOf(value), item_id);
    }

    /**
     * 支付完成GD firebaseAnalytics回调打點。
     * @param transactionId 訂單號
     * @param Cu 幣種，必傳
     * @param value 商品金額
     * @param item_id 商品id
     */
    public void purchaseEvent(String transactionId, String Cu, String value, String item_id) {
        if(checkInit()) return;
        Bundle purchase = new Bundle();
        purchase.putString("transaction_id", transactionId);
        purchase.putString("currency", Cu);
        // value must parse as a double; otherwise Double.parseDouble throws NumberFormatException
        // and no purchase event is logged.
        purchase.putDouble("value", Double.parseDouble(value));
        Bundle item = new Bundle();
        item.putString("item_id", item_id); //item_id 為儲值品項
        // items holds a single Bundle, so one purchase event always describes exactly one product.
        purchase.putParcelableArray("items", new Bundle[] { item });
        if(!mMachineID.isEmpty())
            purchase.putString("machineId", mMachineID); // 機器ID
        purchase.putString("platform", mPlatform);
        mFirebaseAnalytics.logEvent("purchase", purchase);
    }

    /**
     * 记录分享事件
     */
    public void shareSuccessEvent(String uid, String uName) {
        if(checkInit()) return;
        Bundle shareBundle = new Bundle();
        // Logged under the share event name with the role ID and name only; nothing here says what
        // was shared.
        shareBundle.putString("roleid", uid);
        shareBundle.putString("rolename", uName);
        if(!mMachineID.isEmpty())
            shareBundle.putString("machineId", mMachineID);
        shareBundle.putString("platform", mPlatform);
        mFirebaseAnalytics.logEvent("share", shareBundle);
    }

    /**
     * 记录注册新账号事件
     */
    public void regNewAccountEvent(String mNickName, String isEmail, String mId, String mToken) {
        if(checkInit()) return;
        Bundle regNewAccount = new Bundle();
        // Arguments are mapped onto existing keys: mNickName goes to userid, mId to roleid and
        // mToken to rolename. isEmail is stored as regNewAccountWay and is also used as the event
        // name.
        regNewAccount.putString("userid", mNickName);
        regNewAccount.putString("roleid", mId);
        regNewAccount.putString("rolename", mToken);
        regNewAccount.putString("regNewAccountWay", isEmail);
        if(!mMachineID.isEmpty())
            regNewAccount.putString("machineId", mMachineID);
        regNewAccount.putString("platform", mPlatform);
        // Logged under the registration's own name (gd_child_reg_email/phone), as for AppsFlyer
        // and Facebook.
        mFirebaseAnalytics.logEvent(isEmail, regNewAccount);
    }

    /**
     * Returns true when init has not set mFirebaseAnalytics, which tells the caller to skip the
     * event; false means logging can go ahead.
     */
    private boolean checkInit() {
        if(mFirebaseAnalytics == null) {
            Log.e(TAG, "sendEvent: GDFirebaseAnalytics Not initialized！Call init() first.");
            return true;
        }
        return false;
    }
}
