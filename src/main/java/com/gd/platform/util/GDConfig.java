/*
 * Collects the shared constants for an Android platform layer, all as static members with no
 * methods: integer codes for payment channels, login and binding types and web page kinds,
 * case-sensitive key strings for request and response fields, database file names, fixed
 * per-region legal page URLs, and the design dimensions for layout. It also holds mutable static
 * endpoint fields. Apart from LOGIN_KEY, none of these mutable String fields has an initializer,
 * so each reads as null until some caller assigns it. Every class that uses them therefore shares
 * one global copy and depends on it being filled in before the first read.
 */
package com.gd.platform.util;

public class GDConfig {
    /**
     * Payment channel codes run 0 to 3 without gaps. Each must stay distinct because a channel is
     * told apart only by comparing these ints.
     */
    public static final int GD_PAY_GP = 0; // Google Play
    public static final int GD_PAY_WEB = 1; // 网页支付
    public static final int GD_PAY_MORE = 2; // 多平台
    public static final int GD_PAY_TTZ = 3; // 天天赚

    /**
     * 20 * 1000 evaluates to 20000, which is in milliseconds per the trailing note, or 20 seconds.
     * The product is an int constant folded at compile time and is far from int overflow.
     */
    public static final int GD_PAY_TIME = 20 * 1000; // 支付超时时间 20秒

    public static final String GD_COMEFROM = "android";
    public static final String TTZ_COMEFROM = "tiantianzuan";

    /**
     * These are two fixed text labels. They are plain strings, not codes, so comparing them needs
     * equals rather than ==.
     */
    public final static String GD_ANDROID = "GD";
    public final static String GD_ANDROID_GP = "Google";

    /**
     * The web page kinds are numbered 1 to 5 and none uses 0. An uninitialized int field, which
     * defaults to 0, therefore never matches one of these kinds by accident.
     */
    public static final int GD_FROM_WEB_PRIVACY = 1;
    public static final int GD_FROM_WEB_SERVICE = 2;
    public static final int GD_FROM_WEB_RULES = 3;
    public static final int GD_FROM_WEB_CLAUSE = 4;
    public static final int GD_FROM_WEB_NOTICE = 5;

    /******************************** DB ********************************/
    public static final String GD_DB_NAME_LOGIN_RECORD = "login_record.db";
    /**
     * Each constant is a database file name, and all of them are distinct. Changing one string
     * makes the code look for a different file name.
     */
    public static final String GD_DB_USER_SERVER_RECORD = "user_server_record.db";
    public static final String GD_DB_LOGIN_BINDING_RECORD = "login_binding_record.db";
    public static final String GD_DB_SYSTEM_MESSAGE_RECORD = "system_message_record.db";
    /**
     * This string is the exact file name as written. Code that opens the file must use this
     * constant rather than retyping the name.
     */
    public static final String GD_DB_CS_QUESTION_TYPE = "cs_quesiton_type.db";
    public static final String GD_DB_PHONE_AREA = "phone_area_code.db";

    /******************************** 登陆 ********************************/
    public static final String GD_LOGIN_KEY = "YOUR_LOGIN_KEY";
    public static final int THIRD_TYPE_FACEBOOK = 0;
    public static final int THIRD_TYPE_LINE = 1;
    public static final int THIRD_TYPE_GOOGLE = 2;
    public static final int THIRD_TYPE_TWITTER = 3;
    public static final int THIRD_TYPE_APPLE = 4;
    public static final int THIRD_TYPE_WHATSAPP = 5;

    /**
     * The two binding modes are 1 and 2. They are separate from the login type codes below even
     * though they share values with them.
     */
    public static final int GD_LOGIN_BINDING = 1;
    public static final int GD_TRIAL_BINDING = 2;

    /**
     * The login type codes run 1 to 4. EMAIL = 3 and PHONE = 4 equal GD_BINDING_TYPE_EMAIL and
     * GD_BINDING_TYPE_PHONE, so a switch that mixes both sets would see those values collide.
     */
    public static final int GD_LOGIN_TYPE_THIRD = 1;
    public static final int GD_LOGIN_TYPE_TRIAL = 2;
    public static final int GD_LOGIN_TYPE_EMAIL = 3;
    public static final int GD_LOGIN_TYPE_PHONE = 4;

    /**
     * The binding type codes are 3 through 9, then 11. No constant here uses 10, so each listed
     * service still has its own value.
     */
    public static final int GD_BINDING_TYPE_EMAIL = 3;
    public static final int GD_BINDING_TYPE_PHONE = 4;
    public static final int GD_BINDING_TYPE_FACEBOOK = 5;
    public static final int GD_BINDING_TYPE_LINE = 6;
    public static final int GD_BINDING_TYPE_TWITTER = 7;
    public static final int GD_BINDING_TYPE_GOOGLE = 8;
    public static final int GD_BINDING_TYPE_APPLE = 9;
    public static final int GD_BINDING_TYPE_WHATSAPP = 11;

    public static final String GD_BINDING_CHANNEL_EMAIL = "email";
    public static final String GD_BINDING_CHANNEL_PHONE = "phone";
    public static final String GD_BINDING_CHANNEL_FACEBOOK = "fb";
    public static final String GD_BINDING_CHANNEL_LINE = "line";
    public static final String GD_BINDING_CHANNEL_TWITTER = "twitter";
    public static final String GD_BINDING_CHANNEL_GOOGLE = "google";
    public static final String GD_BINDING_CHANNEL_APPLE = "apple";
    public static final String GD_BINDING_CHANNEL_WHATSAPP = "whatsapp";


    /******************************** 支付中心 ********************************/
    public static final String GD_REPLENISHMENT_KEY = "YOUR_REPLENISHMENT_KEY";

    /**
     * Request field keys follow. They are case-sensitive and use mixed casing styles ("gamecode"
     * and "gpPrice"), so each key must be used exactly as written.
     */
    public static final String GD_PARAMS_GAMECODE = "gamecode";
    public static final String GD_PARAMS_CHANNEL = "channel";
    public static final String GD_PARAMS_GP_PRICE = "gpPrice";
    public static final String GD_PARAMS_GP_CURRENCY = "gpCurrency";
    public static final String GD_PARAMS_REFUND_DETAIL = "refundDetail";
    public static final String GD_PARAMS_REFUND_GD_ORDERID = "refundGdorderid";
    public static final String GD_PARAMS_MACHINEID = "machineid";
    public static final String GD_PARAMS_THIRDID = "thirdid";
    public static final String GD_PARAMS_QPID = "qpid";
    public static final String GD_PARAMS_SITECODE = "sitecode";
    public static final String GD_PARAMS_SERVER_CODE = "servercode";
    public static final String GD_PARAMS_SERVER_NAME = "servername";
    public static final String GD_PARAMS_SHOWID = "showid";
    public static final String GD_PARAMS_SHOWNAME = "showname";
    public static final String GD_PARAMS_ROLE_ID = "roleid";
    /**
     * This key differs from GD_PARAMS_ROLE_ID only by letter case, so a case-sensitive map holds
     * the two as separate entries. The annotation makes the compiler warn wherever this constant
     * is used.
     */
    @Deprecated
    public static final String GD_PARAMS_ROLEID = "roleId";
    public static final String GD_PARAMS_ROLE_NAME = "rolename";
    public static final String GD_PARAMS_ROLE_LEVEL = "roleLevel"; //角色等级
    public static final String GD_PARAMS_SDK_STATUS = "sdkStatus";
    public static final String GD_PARAMS_AMOUNT = "amount";
    public static final String GD_PARAMS_AREACODE = "areacode";
    public static final String GD_PARAMS_CURRENCY = "cdata";//货币
    public static final String GD_PARAMS_STATUS = "status";
    public static final String GD_PARAMS_CDATA = "cdata";
    public static final String GD_PARAMS_ITEMID = "itemid";
    /**
     * The casing here is "gdOrderid", which is not the same key as GD_PARAMS_REFUND_GD_ORDERID's
     * "refundGdorderid" without its prefix.
     */
    public static final String GD_PARAMS_GD_ORDERID = "gdOrderid";
    public static final String GD_PARAMS_USERID = "userId";
    public static final String GD_PARAMS_TOKEN = "token";
    public static final String GD_PARAMS_NEEDSENC = "needsEnc";
    public static final String GD_PARAMS_MAIL_CODE = "mailcode";
    public static final String GD_PARAMS_SMSCODE = "smscode";
    public static final String GD_PARAMS_GOOGLE_ORDER_ID = "googleOrderId";
    public static final String GD_PARAMS_NOTIFY_TOKEN = "notifyToken";
    public static final String GD_PARAMS_ORDER_ID = "orderId";
    public static final String GD_PARAMS_DATA = "data";
    public static final String GD_PARAMS_SESSIONID = "sessionid";
    public static final String GD_PARAMS_VERSION = "version";
    public static final String GD_PARAMS_TIMESTAMP = "timestamp";
    /**
     * The key text is "mobile", not "phone". GD_VALUE_PHONE and GD_BINDING_CHANNEL_PHONE use
     * "phone", so these constants are not interchangeable.
     */
    public static final String GD_PARAMS_PHONE = "mobile";
    public static final String GD_PARAMS_EMAIL = "email";
    public static final String GD_PARAMS_PASSWORD = "password";
    public static final String GD_PARAMS_OLDPWD = "oldPwd";
    public static final String GD_PARAMS_NEWPWD = "newPwd";
    public static final String GD_PARAMS_RANDPWD = "randPwd";
    public static final String GD_PARAMS_TYPE = "type";
    public static final String GD_PARAMS_AUTHORIZATION = "authorization";
    public static final String GD_PARAMS_USERNAME = "username";
    /**
     * The constant name is shorter than its key, which is spelled out as "advertisingId".
     */
    public static final String GD_PARAMS_ADVID = "advertisingId";
    public static final String GD_PARAMS_FILE = "file";
    public static final String GD_PARAMS_PRODUCT_ID = "productId";
    public static final String GD_PARAMS_PAGE_ID = "pageId";
    public static final String GD_PARAMS_PAGE_SIZE = "pageSize";
    public static final String GD_PARAMS_PAY_TYPE = "payType";
    public static final String GD_PARAMS_START_TIME = "startTime";
    public static final String GD_PARAMS_END_TIME = "endTime";
    public static final String GD_PARAMS_ID = "id";
    public static final String GD_PARAMS_TITLE = "title";
    public static final String GD_PARAMS_CONTENT = "content";
    public static final String GD_PARAMS_PLATFORM = "platform";
    public static final String GD_PARAMS_COMEFROM = "comefrom";
    /**
     * This constant has no PARAMS infix, but it is used the same way as the other field keys in
     * this block.
     */
    public static final String GD_PRO_ITEM_ID = "proItemid";
    public static final String GD_PARAMS_SCHEME = "scheme";
    public static final String GD_PARAMS_CPU = "cpu";
    public static final String GD_PARAMS_MARK = "mark";
    public static final String GD_PARAMS_SIGNATURE = "signature";

    /**
     * The device and SDK description keys form one group, apart from the account and payment keys
     * above.
     */
    public static final String GD_PARAMS_SYS_VERSION_CODE = "sysVersion";
    public static final String GD_PARAMS_SYS_MODEL = "sysModel";
    public static final String GD_PARAMS_SDK_VERSION = "sdkVersion";
    public static final String GD_PARAMS_SDK_ORIGINAL = "sdkOriginal";
    public static final String GD_PARAMS_MODE = "mode";


    /**
     * "fbid" names a single id and "fbids" names a list of them, and the two are distinct keys.
     */
    public static final String GD_PARAMS_FBID = "fbid";
    public static final String GD_PARAMS_OWN_FACEBOOK_ID = "ownFbid";
    public static final String GD_PARAMS_FACEBOOK_USER_LIST= "fbids";
    public static final String GD_PARAMS_FB_USER_ID_LIST = "fbUserIdList";


    /**
     * These keys name extra data, item lists and listener entries instead of server fields. They
     * are still plain strings and are matched by exact text.
     */
    public static final String GD_PARAMS_EXTEND_DATA = "extendData";
    public static final String GD_PARAMS_GD_PAY_LOCAL_INFO = "payLocalInfo";
    public static final String GD_PARAMS_GD_ITEMS = "gditems";
    public static final String GD_PARAMS_PLATFORM_ORDER_LISTENER = "platformOrderListener";
    public static final String GD_PARAMS_PLATFORM_ITEM_LISTENER = "platformItemListener";
    public static final String GD_PARAMS_PLATFORM_PAY_LISTENER = "platformPayListener";
    public static final String GD_PARAMS_CODE = "code";
    public static final String GD_PARAMS_ITEM = "item";
    
    /**
     * "validCode" differs from "smscode" and "mailcode" above, so each verification flow needs its
     * own key.
     */
    public static final String GD_PARAMS_VALIDCODE = "validCode"; //验证码
    public static final String GD_PARAMS_LANGUAGE = "language";
    /**
     * "roleName" differs from GD_PARAMS_ROLE_NAME's "rolename" only by case, which gives two
     * separate keys in a case-sensitive map.
     */
    public static final String GD_PARAMS_ROLE_Name ="roleName";

    /******************************** 数据统计 ********************************/
    public static String EVENT_LOG_URL;

    /******************************** 错误日志 ********************************/
    public static String ERR_LOG_URL;

    /******************************** 行为日志 ********************************/
    public static String CS_SAVE;
    /**
     * This is a non-final static field with no initializer, as are all the endpoint fields that
     * follow. Reading it before assignment yields null, and any later assignment replaces the
     * value for every caller.
     */
    public static String CS_SCORE;

    /******************************** 认证服务 ********************************/
    public static String SEND_QUESTION;//问题上报

    /**
     * Three separate endpoints for question data are held as separate fields. Setting one does not
     * set the others.
     */
    public static String GET_QUESTION_TYPE_LIST;//下载问题类型列表
    public static String GET_QA_LIST;//获取qa列表
    public static String GET_QUESTION_LIST;//返回校验后qa列表

    /**
     * The server list address and the store id address are independent, so each must be assigned
     * on its own.
     */
    public static String GET_SERVICE_LIST;//获取服务器地址
    public static String GET_STORES;//获取商店ID

    public static String SAVE_SERVER;

    /******************************** appointmentSever ********************************/
    public static String APPOIT_SERVER;

    /**
     * These three fields carry the same trailing note but are separate variables, so each can hold
     * a different address.
     */
    public static String GD_CHECK_SERVER_ENC; // 认证服务器地址
    public static String GD_CHECK_UID; // 认证服务器地址
    public static String GD_CHECK_SERVER; // 认证服务器地址

    /******************************** uid check ********************************/

    public static String GD_FIND_UID_BINDING_MOBILE; // 通过手机号找回uid
    /**
     * This field and the mobile variant just above are set independently, one for each recovery
     * channel.
     */
    public static String GD_FIND_UID_BINDING_EMAIL; // 通过邮箱找回uid


    /**
     * There are four login endpoints, one field each. A flow that reads a field left unassigned
     * gets null.
     */
    public static String GD_LOGIN_THIRD_NEW; // 第三方登陆
    public static String GD_LOGIN_MEMBER_NEW; // 会员登陆
    public static String GD_LOGIN_FREE_NEW; // 免费登陆
    public static String GD_LOGIN_TRIAL_NEW; // 游客登陆
    public static String GD_CONFIG_INFO; // 配置信息地址
    public static String GD_GAME_GIFT_LIST; // 礼品列表
    public static String GD_GET_GAME_GIFT; // 获取礼品
    public static String GD_GET_FB_USER_ID; //获取facebook用户id
    public static String GD_GET_ITEM_LIST; //从自己服务器上去去道具信息
    public static String GD_GET_ORDER; //从自己服务器上获一个订单号(GD)
    public static String GD_GET_PAY_LIST; //从自己服务器上获取支付方式
    /**
     * Two separate fields cover missed-order submission. Each is read and assigned on its own.
     */
    public static String GD_PAY_MISS; //新丢单
    public static String GD_PAY_MISS_NEW; //(丢单提交)
    public static String GD_PAY; //上传及验证
    public static String GD_GET_LOCAL_INFO; //获取本地支付信息
    public static String GD_GET_ADS_CONFIG; // ADS配置信息

    public static String GD_GET_PHONE_AREA; // 获取地区码

    public static String GD_LOGIN_BINDING_FACEBOOK; // facebook 绑定
    public static String GD_LOGIN_BINDING_EMAIL; // 邮箱绑定
    public static String GD_LOGIN_BINDING_PHONE; // 手机绑定

    public static String GD_BIND_SMS; // 发送绑定手机验证码
    public static String GD_BIND_VALID_SMS; // 验证绑定验证码

    public static String GD_FORGET_PASSWORD; // 忘记密码短信验证

    public static String GD_FORGET_SMS; // 忘记密码短信验证

    public static String GD_FORGET_SEND_EMAIL; // 忘记密码发送邮件

    public static String GD_VALID_EMAIL; // 验证邮箱

    public static String GD_RESET_PASSWORD; // 重设密码
    public static String GD_SYSTEM_MESSAGE; // 获取系统消息

    /**
     * Four account-status and registration address fields have no initializer and read null until
     * set.
     */
    public static String GD_USER_ACCOUNT_STATUS;
    public static String GD_USER_CHILD_REG_URL;
    public static String GD_USER_CHILD_REG_SMS_URL;
    public static String GD_USER_CHILD_REG_VALID_SMS_URL;

    /**
     * "versionInfo" introduces the value strings that follow. These are fixed texts, matched
     * exactly.
     */
    public static final String GD_VALUE_VERSION_INFO = "versionInfo"; // 更多信息拼接参数，以下为参数值
    public static final String GD_VALUE_LINE = "line";
    public static final String GD_VALUE_FACEBOOK = "fb";
    public static final String GD_VALUE_TWITTER = "twitter";
    public static final String GD_VALUE_GOOGLE = "google";
    public static final String GD_VALUE_APPLE = "apple";
    public static final String GD_VALUE_WHATSAPP = "whatsapp";
    public static final String GD_VALUE_GAMEDREAMER = "gd";
    public static final String GD_VALUE_ACCOUNT = "account";
    /**
     * "android" here equals GD_COMEFROM, so two constant names produce one string.
     */
    public static final String GD_VALUE_ANDROID = "android";
    public static final String GD_VALUE_SVR = "svr";
    public static final String GD_VALUE_SERVER = "server";
    public static final String GD_VALUE_DATA = "data";
    public static final String GD_VALUE_USERNAME = "username";
    public static final String GD_VALUE_CODE = "code";

    /**
     * More fixed value strings follow, such as "sts" and "rfct". They are taken as written, with
     * no mapping applied in this class.
     */
    public static final String GD_VALUE_REG_NEW_ACCOUNT_TYPE = "reg_new_account_type";
    public static final String GD_VALUE_COUNT = "count";
    public static final String GD_VALUE_STS = "sts";
    public static final String GD_VALUE_RFCT = "rfct";
    public static final String GD_VALUE_MESSAGE = "message";
    public static final String GD_VALUE_TYPE = "type";
    public static final String GD_VALUE_LOGIN_TYPE = "loginType";
    public static final String GD_VALUE_USER = "user";
    public static final String GD_VALUE_PHONE = "phone";
    /**
     * "tourist" and "free" are separate labels. Each matches only its own exact text.
     */
    public static final String GD_VALUE_TOURIST = "tourist";
    public static final String GD_VALUE_FREE = "free";

    /**
     * The invite callback and reward addresses are two fields that are assigned separately.
     */
    public static String GD_INVITE_ACTIVE_CALLBACK; // 回调, 判断是否有被邀请奖励
    public static String GD_INVITE_ACTIVE_REWARD; // 请求邀请活动奖励

    /**
     * This holds the address of one switch endpoint, and like the others it is null until set.
     */
    public static String GD_USER_CHK_REFUND_RELEASE_CLOSE; // 获取退款与账号注销开关

    public static String GD_LOGIN_APPLE; // Apple登录

    /**
     * The subscription order and purchase addresses are separate, and the four test-center
     * addresses below are also independent fields.
     */
    public static String GD_SUBSCRIPTION_ORDER; // 获取月卡商品订单号
    public static String GD_SUBSCRIPTION_PAY; // 月卡购买
    public static String GD_REPLENISHMENT_TEST_URL; // 补款测试中心地址
    public static String GD_REPLENISHMENT_PAY_TEST_URL;//补款购买界面 测试中心地址
    public static String GD_REPLENISHMENT_INIT_TEST_URL; //补款测试初始化界面
    public static String GD_REPLENISHMENT_LIST_TEST_URL;//补款测试列表界面

    /**
     * The base string ends in "?", so a query string appended to it follows without another
     * separator.
     */
    public static final String LINE_SHARE_URL = "http://line.naver.jp/R/msg/text/?";

    /**
     * This field is null until assigned, like the other endpoint fields.
     */
    public static String TEST_TOUR_LOGIN_URL;

    /**
     * This is a mutable public flag that starts false when the class loads. Since it is static,
     * any class that sets it changes the value every other reader sees.
     */
    public static boolean isLoginView = false;

    /********************************* 服务条款 **********************************/
    static String PRIVACY_KR;
    /**
     * These fields have no access modifier, so only classes in this package can read or assign
     * them. All of them start null.
     */
    static String PRIVACY_TW;
    static String PRIVACY_TH;
    static String PRIVACY_EN;
    static String SURAT_CARA_KR;
    static String SURAT_CARA_TW;
    static String SURAT_CARA_TH;
    static String SURAT_CARA_EN;
    static String SERVICE_TERMS_KR;
    static String SERVICE_TERMS_TW;
    static String SERVICE_TERMS_TH;
    static String SERVICE_TERMS_EN;

    /**
     * The cancellation policy addresses come in two language variants. Each is assigned
     * separately.
     */
    public static String ACCOUNT_CANCELLATION_POLICY_CN;
    public static String ACCOUNT_CANCELLATION_POLICY_EN;

    /**
     * The SMS and email code-request addresses are separate fields.
     */
    public static String ACCOUNT_CANCELLATION_GET_VERIFICATION_CODE_SMS;
    public static String ACCOUNT_CANCELLATION_GET_VERIFICATION_CODE_EMAIL;

    /**
     * The release address and three channel addresses are independent fields, all null until set.
     */
    public static String ACCOUNT_CANCELLATION_RELEASE;
    public static String ACCOUNT_CANCELLATION_CHANNEL_PHONE;
    public static String ACCOUNT_CANCELLATION_CHANNEL_EMAIL;
    public static String ACCOUNT_CANCELLATION_CHANNEL_THIRD;

    /**
     * The first fixed URL group is package-private and final, so it cannot be reassigned. It has
     * one entry per page kind for each of the KR, TW, TH and EN regions.
     */
    static final String GAMEDREAMER_PRIVACY_KR = "https://www.portal-one.example/KR/privacy.html";
    static final String GAMEDREAMER_PRIVACY_TW = "https://www.portal-one.example/CH/privacy.html";
    static final String GAMEDREAMER_PRIVACY_TH = "https://www.portal-one.example/TH/privacy.html";
    static final String GAMEDREAMER_PRIVACY_EN = "https://www.portal-one.example/EN/privacy.html";
    static final String GAMEDREAMER_SURAT_CARA_KR = "";
    static final String GAMEDREAMER_SURAT_CARA_TW = "https://www.portal-one.example/CH/suratcara.html";
    static final String GAMEDREAMER_SURAT_CARA_TH = "https://www.portal-one.example/TH/suratcara.html";
    static final String GAMEDREAMER_SURAT_CARA_EN = "https://www.portal-one.example/EN/suratcara.html";
    static final String GAMEDREAMER_SERVICE_TERMS_KR = "https://www.portal-one.example/KR/serviceterms.html";
    static final String GAMEDREAMER_SERVICE_TERMS_TW = "https://www.portal-one.example/CH/serviceterms.html";
    static final String GAMEDREAMER_SERVICE_TERMS_TH = "https://www.portal-one.example/TH/serviceterms.html";
    static final String GAMEDREAMER_SERVICE_TERMS_EN = "https://www.portal-one.example/EN/serviceterms.html";

    /**
     * In this group KR, TW and TH share one page per kind, and EN has its own.
     */
    static final String VOOPLUS_PRIVACY_KR = "https://www.portal-two.example/ord/Privacy_cn.html";
    static final String VOOPLUS_PRIVACY_TW = "https://www.portal-two.example/ord/Privacy_cn.html";
    static final String VOOPLUS_PRIVACY_TH = "https://www.portal-two.example/ord/Privacy_cn.html";
    static final String VOOPLUS_PRIVACY_EN = "https://www.portal-two.example/ord/Privacy_en.html";
    static final String VOOPLUS_SURAT_CARA_KR = "https://www.portal-two.example/ord/suratcara_cn.html";
    static final String VOOPLUS_SURAT_CARA_TW = "https://www.portal-two.example/ord/suratcara_cn.html";
    static final String VOOPLUS_SURAT_CARA_TH = "https://www.portal-two.example/ord/suratcara_cn.html";
    static final String VOOPLUS_SURAT_CARA_EN = "https://www.portal-two.example/ord/suratcara_en.html";
    static final String VOOPLUS_SERVICE_TERMS_KR = "https://www.portal-two.example/ord/serviceterms_cn.html";
    static final String VOOPLUS_SERVICE_TERMS_TW = "https://www.portal-two.example/ord/serviceterms_cn.html";
    static final String VOOPLUS_SERVICE_TERMS_TH = "https://www.portal-two.example/ord/serviceterms_cn.html";
    static final String VOOPLUS_SERVICE_TERMS_EN = "https://www.portal-two.example/ord/serviceterms_en.html";

    /**
     * Every entry in this group points to one of two pages. TW uses the _cn one and the other
     * eleven use the _en one.
     */
    static final String EXCELLENTPLAYS_PRIVACY_KR = "https://www.portal-three.example/ord/Privacy_en.html";
    static final String EXCELLENTPLAYS_PRIVACY_TW = "https://www.portal-three.example/ord/Privacy_cn.html";
    static final String EXCELLENTPLAYS_PRIVACY_TH = "https://www.portal-three.example/ord/Privacy_en.html";
    static final String EXCELLENTPLAYS_PRIVACY_EN = "https://www.portal-three.example/ord/Privacy_en.html";
    static final String EXCELLENTPLAYS_SURAT_CARA_KR = "https://www.portal-three.example/ord/Privacy_en.html";
    static final String EXCELLENTPLAYS_SURAT_CARA_TW = "https://www.portal-three.example/ord/Privacy_cn.html";
    static final String EXCELLENTPLAYS_SURAT_CARA_TH = "https://www.portal-three.example/ord/Privacy_en.html";
    static final String EXCELLENTPLAYS_SURAT_CARA_EN = "https://www.portal-three.example/ord/Privacy_en.html";
    static final String EXCELLENTPLAYS_SERVICE_TERMS_KR = "https://www.portal-three.example/ord/Privacy_en.html";
    static final String EXCELLENTPLAYS_SERVICE_TERMS_TW = "https://www.portal-three.example/ord/Privacy_cn.html";
    static final String EXCELLENTPLAYS_SERVICE_TERMS_TH = "https://www.portal-three.example/ord/Privacy_en.html";
    static final String EXCELLENTPLAYS_SERVICE_TERMS_EN = "https://www.portal-three.example/ord/Privacy_en.html";

    /**
     * Here each page kind resolves to a single page shared by all four regions.
     */
    static final String MONSTERMSTUDIO_PRIVACY_KR = "https://www.portal-four.example//ord/Privacy_cn.html";
    static final String MONSTERMSTUDIO_PRIVACY_TW = "https://www.portal-four.example//ord/Privacy_cn.html";
    static final String MONSTERMSTUDIO_PRIVACY_TH = "https://www.portal-four.example//ord/Privacy_cn.html";
    static final String MONSTERMSTUDIO_PRIVACY_EN = "https://www.portal-four.example//ord/Privacy_cn.html";
    static final String MONSTERMSTUDIO_SURAT_CARA_KR = "https://www.portal-four.example/ord/suratcara_cn.html";
    static final String MONSTERMSTUDIO_SURAT_CARA_TW = "https://www.portal-four.example/ord/suratcara_cn.html";
    static final String MONSTERMSTUDIO_SURAT_CARA_TH = "https://www.portal-four.example/ord/suratcara_cn.html";
    static final String MONSTERMSTUDIO_SURAT_CARA_EN = "https://www.portal-four.example/ord/suratcara_cn.html";
    static final String MONSTERMSTUDIO_SERVICE_TERMS_KR = "https://www.portal-four.example/ord/serviceterms_cn.html";
    static final String MONSTERMSTUDIO_SERVICE_TERMS_TW = "https://www.portal-four.example/ord/serviceterms_cn.html";
    static final String MONSTERMSTUDIO_SERVICE_TERMS_TH = "https://www.portal-four.example/ord/serviceterms_cn.html";
    static final String MONSTERMSTUDIO_SERVICE_TERMS_EN = "https://www.portal-four.example/ord/serviceterms_cn.html";

    /**
     * These are public, unlike the groups above, and only TW and EN variants exist.
     */
    public static final String UGAME80_PRIVACY_TW = "https://www.portal-six.example/privacy_zh.html";
    public static final String UGAME80_PRIVACY_EN = "https://www.portal-six.example/privacy_en.html";
    public static final String UGAME80_SURAT_CARA_TW = "https://www.portal-six.example/suratcara_zh.html";
    public static final String UGAME80_SURAT_CARA_EN = "https://www.portal-six.example/suratcara_en.html";
    public static final String UGAME80_SERVICE_TERMS_TW = "https://www.portal-six.example/serviceterms_zh.html";
    public static final String UGAME80_SERVICE_TERMS_EN = "https://www.portal-six.example/serviceterms_en.html";

    /**
     * This group lists each page kind once and reuses the same page for all four regions.
     */
    static final String POSEIDON_SURAT_CARA_KR = "https://www.portal-five.example/CH/suratcara.html";
    static final String POSEIDON_SURAT_CARA_TW = "https://www.portal-five.example/CH/suratcara.html";
    static final String POSEIDON_SURAT_CARA_TH = "https://www.portal-five.example/CH/suratcara.html";
    static final String POSEIDON_SURAT_CARA_EN = "https://www.portal-five.example/CH/suratcara.html";


    static final String POSEIDON_PRIVACY_KR = "https://www.portal-five.example/CH/privacy.html";
    static final String POSEIDON_PRIVACY_TW = "https://www.portal-five.example/CH/privacy.html";
    static final String POSEIDON_PRIVACY_TH = "https://www.portal-five.example/CH/privacy.html";
    static final String POSEIDON_PRIVACY_EN = "https://www.portal-five.example/CH/privacy.html";

    static final String POSEIDON_SERVICE_TERMS_KR = "https://www.portal-five.example/CH/serviceterms.html";
    static final String POSEIDON_SERVICE_TERMS_TW = "https://www.portal-five.example/CH/serviceterms.html";
    static final String POSEIDON_SERVICE_TERMS_TH = "https://www.portal-five.example/CH/serviceterms.html";
    static final String POSEIDON_SERVICE_TERMS_EN = "https://www.portal-five.example/CH/serviceterms.html";

    // 游戏显示尺寸
    public static final float designWidth = 1080; // 设计尺寸底板的宽
    public static final float designHeight = 1920; // 设计尺寸底板的高
    // 窗口的大小
    public static final float designWindowWidth = 1020; // 窗口大小宽
    public static final float designWindowHeight = 1020; // 窗口大小高

    /**
     * This is null until assigned.
     */
    public static String GD_ADV_START;
    /**
     * Unlike every other non-final String field in this class, this one has an initializer, so it
     * reads non-null before any assignment.
     */
    public static String LOGIN_KEY = "YOUR_LOGIN_KEY"; // 登陆秘钥

}
