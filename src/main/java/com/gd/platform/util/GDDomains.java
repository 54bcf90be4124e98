/*
 * Builds the SDK's backend URLs from a single integer URL type read from IXBEVELConfig. setUrl
 * guards a one-time call to initUrl. initUrl passes the type to setDomainsWithPlatform, which
 * picks a platform host and fills the static FULL_DOMAIN_* host strings. initUrl then appends
 * fixed paths to those hosts, stores the results in static GDConfig fields and finally calls
 * setPolicyUrl for the policy and terms pages. The FULL_DOMAIN_* fields are shared state between
 * these steps, so setDomainsWithPlatform has to run before anything is built from them. All state
 * here is static, so only one set of URLs is live at a time.
 */
package com.gd.platform.util;

import android.content.Context;
import android.util.Log;

import com.gd.sdk.util.IXBEVELConfig;

public class GDDomains {
    /**
     * Set by setUrl before initUrl runs. If initUrl throws, the flag stays true and later setUrl
     * calls still return at once. Calling initUrl directly ignores the flag.
     */
    private static boolean sIsSet = false;
    private static final String TAG = "IXBEVEL_GDDomains";

    private static final String PLATFORM_GAMEDREAMER = "platform-b.example";
    private static final String PLATFORM_POSEIDONGAME = "platform-c.example";
    private static final String PLATFORM_ORIGINMOOD = "platform-a.example";
    private static final String PLATFORM_LUDOOGAMES = "platform-d.example";
    private static final String PLATFORM_MADNEST = "platform-e.example";
    private static final String PLATFORM_YLOGAME = "platform-f.example";
    private static final String PLATFORM_EXCELLENTPLAYS = "platform-g.example";
    private static final String PLATFORM_UTOPLAYS = "platform-i.example";
    private static final String PLATFORM_LUDOOPLAY = "platform-h.example";
    private static final String PLATFORM_YUYOGAME = "platform-k.example";
    private static final String PLATFORM_YOGAME = "platform-l.example";
    private static final String PLATFORM_TAGGAME = "platform-m.example";
    private static final String PLATFORM_WESTGKM = "platform-n.example";
    private static final String PLATFORM_EILEEN = "platform-o.example";
    private static final String PLATFORM_TOUCHBOXS = "platform-p.example";
    private static final String PLATFORM_80UGAME = "platform-q.example";
    private static final String PLATFORM_FUNTOUR = "platform-j.example";
    private static final String PLATFORM_HAAGAME = "platform-r.example";
    private static final String PLATFORM_MONSTERMSTUDIO = "platform-s.example";
    private static final String PLATFORM_VOOPLUS = "platform-t.example";
    private static final String PLATFORM_DAZZLEFUN = "platform-u.example";
    private static final String DOMAIN_USER = "https://user.";
    private static final String DOMAIN_USER_TEST = "https://user-test.";
    private static final String DOMAIN_DATA = "https://data.";
    private static final String DOMAIN_DATA_TEST = "https://data-test.";
    private static final String DOMAIN_CUSTOMER = "https://customer.";
    private static final String DOMAIN_CUSTOMER_TEST = "https://customer-test.";
    private static final String DOMAIN_ACTIVITY = "https://activity.";
    private static final String DOMAIN_ACTIVITY_TEST = "https://activity-test.";
    private static final String DOMAIN_PAY = "https://pay.";
    private static final String DOMAIN_PAY_TEST = "https://pay-test.";
    private static final String DOMAIN_ERROR_LOG = "https://errorlog.";
    private static final String DOMAIN_LOG = "https://log.";
    private static final String DOMAIN_ADV = "https://adv.";
    private static final String DOMAIN_GAME_POINT = "https://gamepoint.";

    /**
     * Second prefix family with "tw" before the service name. It is used for every service under
     * flag 1, and only for error log, log, adv and game point under flag -1.
     */
    private static final String DOMAIN_USER_TW = "https://twuser.";
    private static final String DOMAIN_DATA_TW = "https://twdata.";
    private static final String DOMAIN_CUSTOMER_TW = "https://twcustomer.";
    private static final String DOMAIN_ACTIVITY_TW = "https://twactivity.";
    private static final String DOMAIN_PAY_TW = "https://twpay.";
    private static final String DOMAIN_ERROR_LOG_TW = "https://twerrorlog.";
    private static final String DOMAIN_LOG_TW = "https://twlog.";
    private static final String DOMAIN_ADV_TW = "https://twadv.";
    private static final String DOMAIN_GAME_POINT_TW = "https://twgamepoint.";

    private static String FULL_DOMAIN;
    private static String FULL_DOMAIN_USER;
    private static String FULL_DOMAIN_DATA;
    private static String FULL_DOMAIN_CUSTOMER;
    private static String FULL_DOMAIN_ACTIVITY;
    private static String FULL_DOMAIN_PAY;
    private static String FULL_DOMAIN_ERROR_LOG;
    private static String FULL_DOMAIN_LOG;
    private static String FULL_DOMAIN_ADV;
    public static String FULL_DOMAIN_GAME_POINT;

    /**
     * Maps the flag to a host in two passes. The first switch only chooses the host, and several
     * flags can share one. The second switch, keyed on the same flag, chooses which prefix family
     * each service uses. Flags 0, 7, 9, anything below -2 and anything above 23 have no case, so
     * they leave platform null.
     */
    private static void setDomainsWithPlatform(int platformFlag) {
        String platform = null;
        switch (platformFlag) {
            // The negative flags reuse the host of a positive flag: -2 shares platform-a.example
            // with 3, and -1 shares platform-b.example with 1. Only the second switch tells them
            // apart.
            case -2:
            case 3:
                platform = PLATFORM_ORIGINMOOD;
                break;
            case -1:
            case 1:
                platform = PLATFORM_GAMEDREAMER;
                break;
            case 2:
                platform = PLATFORM_POSEIDONGAME;
                break;
            case 4:
                platform = PLATFORM_LUDOOGAMES;
                break;
            case 5:
                platform = PLATFORM_MADNEST;
                break;
            case 6:
                platform = PLATFORM_YLOGAME;
                break;
            case 8:
                platform = PLATFORM_EXCELLENTPLAYS;
                break;
            case 10:
                platform = PLATFORM_LUDOOPLAY;
                break;
            case 11:
                platform = PLATFORM_UTOPLAYS;
                break;
            case 12:
                platform = PLATFORM_FUNTOUR;
                break;
            case 13:
                platform = PLATFORM_YUYOGAME;
                break;
            case 14:
                platform = PLATFORM_YOGAME;
                break;
            case 15:
                platform = PLATFORM_TAGGAME;
                break;
            case 16:
                platform = PLATFORM_WESTGKM;
                break;
            case 17:
                platform = PLATFORM_EILEEN;
                break;
            case 18:
                platform = PLATFORM_TOUCHBOXS;
                break;
            case 19:
                platform = PLATFORM_80UGAME;
                break;
            case 20:
                platform = PLATFORM_HAAGAME;
                break;
            case 21:
                platform = PLATFORM_MONSTERMSTUDIO;
                break;
            case 22:
                platform = PLATFORM_VOOPLUS;
                break;
            case 23:
                platform = PLATFORM_DAZZLEFUN;
                break;
        }
        // On an unmapped flag this returns before touching any FULL_DOMAIN_* field. Those fields
        // keep their earlier values, which are null if no earlier call succeeded, and initUrl
        // still goes on to build URLs from them.
        if (platform == null) {
            Log.e(TAG, String.format("錯誤，platform==null，platformFlag={%d}", platformFlag));
            return;
        }
        Log.i(TAG, String.format("platform={%s}", platform));

        FULL_DOMAIN = "https://www." + platform;

        // -2 and -1 are test environments
        switch (platformFlag) {
            case -2:
                FULL_DOMAIN_USER = DOMAIN_USER_TEST + platform;
                FULL_DOMAIN_DATA = DOMAIN_DATA_TEST + platform;
                FULL_DOMAIN_CUSTOMER = DOMAIN_CUSTOMER_TEST + platform;
                FULL_DOMAIN_ACTIVITY = DOMAIN_ACTIVITY_TEST + platform;
                FULL_DOMAIN_PAY = DOMAIN_PAY_TEST + platform;
                FULL_DOMAIN_ERROR_LOG = DOMAIN_ERROR_LOG + platform;
                FULL_DOMAIN_LOG = DOMAIN_LOG + platform;
                FULL_DOMAIN_ADV = DOMAIN_ADV + platform;
                FULL_DOMAIN_GAME_POINT = DOMAIN_GAME_POINT + platform;
                break;
            case -1:
                FULL_DOMAIN_USER = DOMAIN_USER_TEST + platform;
                FULL_DOMAIN_DATA = DOMAIN_DATA_TEST + platform;
                FULL_DOMAIN_CUSTOMER = DOMAIN_CUSTOMER_TEST + platform;
                FULL_DOMAIN_ACTIVITY = DOMAIN_ACTIVITY_TEST + platform;
                FULL_DOMAIN_PAY = DOMAIN_PAY_TEST + platform;
                FULL_DOMAIN_ERROR_LOG = DOMAIN_ERROR_LOG_TW + platform;
                FULL_DOMAIN_LOG = DOMAIN_LOG_TW + platform;
                FULL_DOMAIN_ADV = DOMAIN_ADV_TW + platform;
                FULL_DOMAIN_GAME_POINT = DOMAIN_GAME_POINT_TW + platform;
                break;
            case 1:
                FULL_DOMAIN_USER = DOMAIN_USER_TW + platform;
                FULL_DOMAIN_DATA = DOMAIN_DATA_TW + platform;
                FULL_DOMAIN_CUSTOMER = DOMAIN_CUSTOMER_TW + platform;
                FULL_DOMAIN_ACTIVITY = DOMAIN_ACTIVITY_TW + platform;
                FULL_DOMAIN_PAY = DOMAIN_PAY_TW + platform;
                FULL_DOMAIN_ERROR_LOG = DOMAIN_ERROR_LOG_TW + platform;
                FULL_DOMAIN_LOG = DOMAIN_LOG_TW + platform;
                FULL_DOMAIN_ADV = DOMAIN_ADV_TW + platform;
                FULL_DOMAIN_GAME_POINT = DOMAIN_GAME_POINT_TW + platform;
                break;
            default:
                FULL_DOMAIN_USER = DOMAIN_USER + platform;
                FULL_DOMAIN_DATA = DOMAIN_DATA + platform;
                FULL_DOMAIN_CUSTOMER = DOMAIN_CUSTOMER + platform;
                FULL_DOMAIN_ACTIVITY = DOMAIN_ACTIVITY + platform;
                FULL_DOMAIN_PAY = DOMAIN_PAY + platform;
                FULL_DOMAIN_ERROR_LOG = DOMAIN_ERROR_LOG + platform;
                FULL_DOMAIN_LOG = DOMAIN_LOG + platform;
                FULL_DOMAIN_ADV = DOMAIN_ADV + platform;
                FULL_DOMAIN_GAME_POINT = DOMAIN_GAME_POINT + platform;
                break;
        }
    }


    /**
     * Runs initUrl at most once through this entry point. The flag is set before the work starts,
     * so a second setUrl call made while or after initUrl runs returns without rebuilding.
     */
    public static void setUrl(final Context context) {
        if (sIsSet) {
            return;
        }

        sIsSet = true;
        initUrl(context);
    }

    /**
     * Rebuilds every endpoint on each call, with no guard. The type is read from IXBEVELConfig
     * each time, so calling this again after the stored type changes repoints all GDConfig URLs.
     */
    public static void initUrl(final Context context) {
        int urlType = IXBEVELConfig.getInstance(context).getUrlType();
        // Must come first: every assignment below concatenates a FULL_DOMAIN_* field that this
        // call fills.
        setDomainsWithPlatform(urlType);

        GDConfig.GD_CONFIG_INFO = FULL_DOMAIN_DATA + "/mobile/get/config";

        GDConfig.GD_INVITE_ACTIVE_CALLBACK = FULL_DOMAIN_ACTIVITY + "/active/invite/callback";
        GDConfig.GD_INVITE_ACTIVE_REWARD = FULL_DOMAIN_ACTIVITY + "/active/invite/reward";

        GDConfig.EVENT_LOG_URL = FULL_DOMAIN_LOG + "/log/db";
        GDConfig.ERR_LOG_URL = FULL_DOMAIN_ERROR_LOG + "/errorlog/sdk";

        GDConfig.GD_LOGIN_APPLE = FULL_DOMAIN_GAME_POINT + "/login/apple.jsp";
        GDConfig.GD_LOGIN_FREE_NEW = FULL_DOMAIN_USER + "/user/freeLoginNew";
        GDConfig.GD_LOGIN_TRIAL_NEW = FULL_DOMAIN_USER + "/user/tourLoginNew";
        GDConfig.GD_LOGIN_THIRD_NEW = FULL_DOMAIN_USER + "/user/tpLoginNew";
        GDConfig.GD_LOGIN_MEMBER_NEW = FULL_DOMAIN_USER + "/user/phEmailLoginNew";
        GDConfig.GD_FORGET_SEND_EMAIL = FULL_DOMAIN_USER + "/user/forgetPwdMail";
        GDConfig.GD_FORGET_PASSWORD = FULL_DOMAIN_USER + "/user/forgotPwd";
        GDConfig.GD_LOGIN_BINDING_EMAIL = FULL_DOMAIN_USER + "/user/emailBind";
        GDConfig.GD_LOGIN_BINDING_PHONE = FULL_DOMAIN_USER + "/user/mobileBind";
        GDConfig.GD_LOGIN_BINDING_FACEBOOK = FULL_DOMAIN_USER + "/user/tourBindFB";
        GDConfig.GD_CHECK_UID = FULL_DOMAIN_USER + "/user/checkTouristPwd";
        GDConfig.GD_FIND_UID_BINDING_EMAIL = FULL_DOMAIN_USER + "/user/forgotNEmailBind";
        GDConfig.GD_FIND_UID_BINDING_MOBILE = FULL_DOMAIN_USER + "/user/forgotNMobileBind";

        // The question type list comes from the data host, while the question and answer calls
        // below use the customer host. Under a test flag both are test hosts.
        GDConfig.GET_QUESTION_TYPE_LIST = FULL_DOMAIN_DATA + "/enum/getCustomerType";
        GDConfig.GET_QUESTION_LIST = FULL_DOMAIN_CUSTOMER + "/gameQuestion/question/list";
        GDConfig.SEND_QUESTION = FULL_DOMAIN_CUSTOMER + "/gameQuestion/question/save";
        GDConfig.GET_QA_LIST = FULL_DOMAIN_CUSTOMER + "/gameQuestion/answer/list";
        GDConfig.CS_SCORE = FULL_DOMAIN_CUSTOMER + "/gameQuestion/question/mark";
        GDConfig.CS_SAVE = FULL_DOMAIN_CUSTOMER + "/gameQuestion/answer/save";

        GDConfig.GET_SERVICE_LIST = FULL_DOMAIN_DATA + "/server/get/server/list";
        GDConfig.APPOIT_SERVER = FULL_DOMAIN_DATA + "/server/get/appoint/server";
        GDConfig.SAVE_SERVER = FULL_DOMAIN_DATA + "/server/setNearestServer";
        GDConfig.GET_STORES = FULL_DOMAIN_DATA + "/data/getStoreList";
        GDConfig.GD_SYSTEM_MESSAGE = FULL_DOMAIN_DATA + "/data/getGameMessage";

        GDConfig.GD_GAME_GIFT_LIST = FULL_DOMAIN_ACTIVITY + "/active/getGamePackage";

        GDConfig.GD_CHECK_SERVER_ENC = FULL_DOMAIN_DATA + "/server/checkEnc";
        GDConfig.GD_CHECK_SERVER = FULL_DOMAIN_DATA + "/server/check";

        GDConfig.GD_GET_GAME_GIFT = FULL_DOMAIN_ACTIVITY + "/active/getGamePackageNum";

        GDConfig.GD_RESET_PASSWORD = FULL_DOMAIN_USER + "/user/changePwd";

        GDConfig.GD_GET_PHONE_AREA = FULL_DOMAIN_DATA + "/enum/getPhoneArea";

        GDConfig.GD_GET_PAY_LIST = FULL_DOMAIN_DATA + "/payChannel/getGamePayChannel";

        GDConfig.GD_GET_ITEM_LIST = FULL_DOMAIN_DATA + "/item/get/itemList";
        GDConfig.GD_GET_LOCAL_INFO = FULL_DOMAIN_DATA + "/item/distAmtItem";
        GDConfig.GD_GET_FB_USER_ID = FULL_DOMAIN_DATA + "/fbids/to/uids/v2";

        // Order and pay calls go to the pay host under "/google" paths. Subscriptions use the
        // parallel "/googleSub" paths.
        GDConfig.GD_GET_ORDER = FULL_DOMAIN_PAY + "/google/order";
        GDConfig.GD_PAY = FULL_DOMAIN_PAY + "/google/pay";
        GDConfig.GD_PAY_MISS = FULL_DOMAIN_PAY + "/google/pay4miss";
        GDConfig.GD_PAY_MISS_NEW = FULL_DOMAIN_PAY + "/google/pay4missNew";

        GDConfig.GD_SUBSCRIPTION_ORDER = FULL_DOMAIN_PAY + "/googleSub/order";
        GDConfig.GD_SUBSCRIPTION_PAY = FULL_DOMAIN_PAY + "/googleSub/pay";

        GDConfig.GD_FORGET_SMS = FULL_DOMAIN_USER + "/user/forgetPwdSMS";
        GDConfig.GD_BIND_SMS = FULL_DOMAIN_USER + "/user/userBindSMS";
        GDConfig.GD_BIND_VALID_SMS = FULL_DOMAIN_USER + "/user/validsms";
        GDConfig.GD_VALID_EMAIL = FULL_DOMAIN_USER + "/user/validmail";

        GDConfig.GD_ADV_START = FULL_DOMAIN_ADV + "/adv/openApps";

        // The refund flow spans two hosts: counting and listing go to the data host, while order
        // creation and payment go to the pay host.
        GDConfig.GD_REPLENISHMENT_TEST_URL = FULL_DOMAIN_DATA + "/refund/countStoredRefund";
        GDConfig.GD_REPLENISHMENT_LIST_TEST_URL = FULL_DOMAIN_DATA + "/refund/storedRefundOrders";
        GDConfig.GD_REPLENISHMENT_INIT_TEST_URL = FULL_DOMAIN_PAY + "/google/refund/order";
        GDConfig.GD_REPLENISHMENT_PAY_TEST_URL = FULL_DOMAIN_PAY + "/google/refund/pay";

        GDConfig.GD_USER_CHILD_REG_URL = FULL_DOMAIN_USER + "/user/childReg";
        GDConfig.GD_USER_CHILD_REG_SMS_URL = FULL_DOMAIN_USER + "/user/childRegSms";
        GDConfig.GD_USER_CHILD_REG_VALID_SMS_URL = FULL_DOMAIN_USER + "/user/childRegValidSms";
        GDConfig.GD_USER_ACCOUNT_STATUS = FULL_DOMAIN_USER + "/user/accountStatus";
        GDConfig.GD_USER_CHK_REFUND_RELEASE_CLOSE = FULL_DOMAIN_USER + "/user/chkRefundReleaseClose";

        GDConfig.GD_GET_ADS_CONFIG = FULL_DOMAIN_DATA + "/sdk/after/config";

        GDConfig.ACCOUNT_CANCELLATION_CHANNEL_EMAIL = FULL_DOMAIN_USER + "/user/closeAccByMail";
        GDConfig.ACCOUNT_CANCELLATION_CHANNEL_PHONE = FULL_DOMAIN_USER + "/user/closeAccount";
        GDConfig.ACCOUNT_CANCELLATION_CHANNEL_THIRD = FULL_DOMAIN_USER + "/user/closeAccBy3rd";
        GDConfig.ACCOUNT_CANCELLATION_GET_VERIFICATION_CODE_EMAIL = FULL_DOMAIN_USER + "/user/closeAccSendMail";
        GDConfig.ACCOUNT_CANCELLATION_GET_VERIFICATION_CODE_SMS = FULL_DOMAIN_USER + "/user/closeAccountSms";
        GDConfig.ACCOUNT_CANCELLATION_RELEASE = FULL_DOMAIN_USER + "/user/releaseCloseAccount";

        // Runs last because its default branch and its final two lines read FULL_DOMAIN, which
        // only setDomainsWithPlatform fills.
        setPolicyUrl(urlType);

    }

    /**
     * Sets 12 policy, terms and suratcara URLs per type, then always sets the two cancellation
     * policy URLs from FULL_DOMAIN. Unlike the switch in setDomainsWithPlatform, this switch is
     * keyed by the raw type, so an unmapped type still takes the default branch and uses whatever
     * FULL_DOMAIN already holds.
     */
    private static void setPolicyUrl(int urlType)
    {
        switch (urlType)
        {
            // Type 1 points at platform-v.example, a host that is not among the platform
            // constants, so these pages do not follow FULL_DOMAIN. Each of the four languages gets
            // its own CH, TH, KR or EN directory.
            case 1:
                GDConfig.PRIVACY_TW = "https://www.platform-v.example/CH/privacy.html";
                GDConfig.PRIVACY_TH = "https://www.platform-v.example/TH/privacy.html";
                GDConfig.PRIVACY_KR = "https://www.platform-v.example/KR/privacy.html";
                GDConfig.PRIVACY_EN = "https://www.platform-v.example/EN/privacy.html";
                GDConfig.SERVICE_TERMS_TW = "https://www.platform-v.example/CH/serviceterms.html";
                GDConfig.SERVICE_TERMS_TH = "https://www.platform-v.example/TH/serviceterms.html";
                GDConfig.SERVICE_TERMS_KR = "https://www.platform-v.example/KR/serviceterms.html";
                GDConfig.SERVICE_TERMS_EN = "https://www.platform-v.example/EN/serviceterms.html";
                GDConfig.SURAT_CARA_TW = "https://www.platform-v.example/CH/suratcara.html";
                GDConfig.SURAT_CARA_TH = "https://www.platform-v.example/TH/suratcara.html";
                GDConfig.SURAT_CARA_KR = "";
                GDConfig.SURAT_CARA_EN = "https://www.platform-v.example/EN/suratcara.html";
                break;
            // Type 2 sends all four languages to the same CH page of each kind.
            case 2:
                GDConfig.PRIVACY_TW = "https://www.platform-c.example/CH/privacy.html";
                GDConfig.PRIVACY_TH = "https://www.platform-c.example/CH/privacy.html";
                GDConfig.PRIVACY_KR = "https://www.platform-c.example/CH/privacy.html";
                GDConfig.PRIVACY_EN = "https://www.platform-c.example/CH/privacy.html";
                GDConfig.SERVICE_TERMS_TW = "https://www.platform-c.example/CH/serviceterms.html";
                GDConfig.SERVICE_TERMS_TH = "https://www.platform-c.example/CH/serviceterms.html";
                GDConfig.SERVICE_TERMS_KR = "https://www.platform-c.example/CH/serviceterms.html";
                GDConfig.SERVICE_TERMS_EN = "https://www.platform-c.example/CH/serviceterms.html";
                GDConfig.SURAT_CARA_TW = "https://www.platform-c.example/CH/suratcara.html";
                GDConfig.SURAT_CARA_TH = "https://www.platform-c.example/CH/suratcara.html";
                GDConfig.SURAT_CARA_KR = "https://www.platform-c.example/CH/suratcara.html";
                GDConfig.SURAT_CARA_EN = "https://www.platform-c.example/CH/suratcara.html";
                break;
            // Type 19 uses flat "_zh" and "_en" file names without the "/ord" directory. Only TW
            // gets the zh page, and TH, KR and EN share the en page.
            case 19:
                GDConfig.PRIVACY_TW = "https://www.platform-q.example/privacy_zh.html";
                GDConfig.PRIVACY_TH = "https://www.platform-q.example/privacy_en.html";
                GDConfig.PRIVACY_KR = "https://www.platform-q.example/privacy_en.html";
                GDConfig.PRIVACY_EN = "https://www.platform-q.example/privacy_en.html";
                GDConfig.SERVICE_TERMS_TW = "https://www.platform-q.example/serviceterms_zh.html";
                GDConfig.SERVICE_TERMS_TH = "https://www.platform-q.example/serviceterms_en.html";
                GDConfig.SERVICE_TERMS_KR = "https://www.platform-q.example/serviceterms_en.html";
                GDConfig.SERVICE_TERMS_EN = "https://www.platform-q.example/serviceterms_en.html";
                GDConfig.SURAT_CARA_TW = "https://www.platform-q.example/suratcara_zh.html";
                GDConfig.SURAT_CARA_TH = "https://www.platform-q.example/suratcara_en.html";
                GDConfig.SURAT_CARA_KR = "https://www.platform-q.example/suratcara_en.html";
                GDConfig.SURAT_CARA_EN = "https://www.platform-q.example/suratcara_en.html";
                break;
            // Types 21 and 22 keep the "/ord" directory. Type 21 gives all four languages the cn
            // page. Type 22 gives the cn page to TW, TH and KR, and the en page only to EN.
            case 21:
                GDConfig.PRIVACY_TW = "https://www.platform-s.example//ord/Privacy_cn.html";
                GDConfig.PRIVACY_TH = "https://www.platform-s.example//ord/Privacy_cn.html";
                GDConfig.PRIVACY_KR = "https://www.platform-s.example//ord/Privacy_cn.html";
                GDConfig.PRIVACY_EN = "https://www.platform-s.example//ord/Privacy_cn.html";
                GDConfig.SERVICE_TERMS_TW = "https://www.platform-s.example/ord/serviceterms_cn.html";
                GDConfig.SERVICE_TERMS_TH = "https://www.platform-s.example/ord/serviceterms_cn.html";
                GDConfig.SERVICE_TERMS_KR = "https://www.platform-s.example/ord/serviceterms_cn.html";
                GDConfig.SERVICE_TERMS_EN = "https://www.platform-s.example/ord/serviceterms_cn.html";
                GDConfig.SURAT_CARA_TW = "https://www.platform-s.example/ord/suratcara_cn.html";
                GDConfig.SURAT_CARA_TH = "https://www.platform-s.example/ord/suratcara_cn.html";
                GDConfig.SURAT_CARA_KR = "https://www.platform-s.example/ord/suratcara_cn.html";
                GDConfig.SURAT_CARA_EN = "https://www.platform-s.example/ord/suratcara_cn.html";
                break;
            case 22:
                GDConfig.PRIVACY_TW = "https://www.platform-t.example/ord/Privacy_cn.html";
                GDConfig.PRIVACY_TH = "https://www.platform-t.example/ord/Privacy_cn.html";
                GDConfig.PRIVACY_KR = "https://www.platform-t.example/ord/Privacy_cn.html";
                GDConfig.PRIVACY_EN = "https://www.platform-t.example/ord/Privacy_en.html";
                GDConfig.SERVICE_TERMS_TW = "https://www.platform-t.example/ord/serviceterms_cn.html";
                GDConfig.SERVICE_TERMS_TH = "https://www.platform-t.example/ord/serviceterms_cn.html";
                GDConfig.SERVICE_TERMS_KR = "https://www.platform-t.example/ord/serviceterms_cn.html";
                GDConfig.SERVICE_TERMS_EN = "https://www.platform-t.example/ord/serviceterms_en.html";
                GDConfig.SURAT_CARA_TW = "https://www.platform-t.example/ord/suratcara_cn.html";
                GDConfig.SURAT_CARA_TH = "https://www.platform-t.example/ord/suratcara_cn.html";
                GDConfig.SURAT_CARA_KR = "https://www.platform-t.example/ord/suratcara_cn.html";
                GDConfig.SURAT_CARA_EN = "https://www.platform-t.example/ord/suratcara_en.html";
                break;
            // Type 12 uses platform-g.example here even though setDomainsWithPlatform maps 12 to
            // platform-j.example. Only TW gets cn, and TH, KR and EN get en.
            case 12:
                GDConfig.PRIVACY_TW = "https://www.platform-g.example/ord/Privacy_cn.html";
                GDConfig.PRIVACY_TH = "https://www.platform-g.example/ord/Privacy_en.html";
                GDConfig.PRIVACY_KR = "https://www.platform-g.example/ord/Privacy_en.html";
                GDConfig.PRIVACY_EN = "https://www.platform-g.example/ord/Privacy_en.html";
                GDConfig.SERVICE_TERMS_TW = "https://www.platform-g.example/ord/serviceterms_cn.html";
                GDConfig.SERVICE_TERMS_TH = "https://www.platform-g.example/ord/serviceterms_en.html";
                GDConfig.SERVICE_TERMS_KR = "https://www.platform-g.example/ord/serviceterms_en.html";
                GDConfig.SERVICE_TERMS_EN = "https://www.platform-g.example/ord/serviceterms_en.html";
                GDConfig.SURAT_CARA_TW = "https://www.platform-g.example/ord/suratcara_cn.html";
                GDConfig.SURAT_CARA_TH = "https://www.platform-g.example/ord/suratcara_en.html";
                GDConfig.SURAT_CARA_KR = "https://www.platform-g.example/ord/suratcara_en.html";
                GDConfig.SURAT_CARA_EN = "https://www.platform-g.example/ord/suratcara_en.html";
                break;
            default:
                GDConfig.PRIVACY_TW = FULL_DOMAIN + "/ord/Privacy_cn.html";
                GDConfig.PRIVACY_TH = FULL_DOMAIN + "/ord/Privacy_en.html";
                GDConfig.PRIVACY_EN = FULL_DOMAIN + "/ord/Privacy_en.html";
                GDConfig.PRIVACY_KR = FULL_DOMAIN + "/ord/Privacy_en.html";
                GDConfig.SERVICE_TERMS_TW = FULL_DOMAIN + "/ord/serviceterms_cn.html";
                GDConfig.SERVICE_TERMS_TH = FULL_DOMAIN + "/ord/serviceterms_en.html";
                GDConfig.SERVICE_TERMS_KR = FULL_DOMAIN + "/ord/serviceterms_en.html";
                GDConfig.SERVICE_TERMS_EN = FULL_DOMAIN + "/ord/serviceterms_en.html";
                GDConfig.SURAT_CARA_TW = FULL_DOMAIN + "/ord/suratcara_cn.html";
                GDConfig.SURAT_CARA_TH = FULL_DOMAIN + "/ord/suratcara_en.html";
                GDConfig.SURAT_CARA_KR = FULL_DOMAIN + "/ord/suratcara_en.html";
                GDConfig.SURAT_CARA_EN = FULL_DOMAIN + "/ord/suratcara_en.html";
                break;
        }
        GDConfig.ACCOUNT_CANCELLATION_POLICY_CN = FULL_DOMAIN + "/ord/cancellation_cn.html";
        GDConfig.ACCOUNT_CANCELLATION_POLICY_EN = FULL_DOMAIN + "/ord/cancellation_en.html";
    }

}
