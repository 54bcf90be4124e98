package com.gd.platform.constant;

/**
 * Event numbers of the behaviour log (the "eventType" of each stored event line). Every value is
 * distinct.
 */
public class GDEventTypeNum {
    // SDK start and game flow
    public static final int GD_EVENT_TYPE_START = 101;
    /**
     * Values are grouped by hundreds digit; a new event should take an unused number in its group.
     */
    public static final int GD_EVENT_TYPE_FIRST_OPEN = 102;
    public static final int GD_EVENT_TYPE_SDK_START_VIEW_FINISH = 103;
    public static final int GD_EVENT_TYPE_SDK_PLUGIN_FINISH = 104;
    public static final int GD_EVENT_TYPE_APPSFLYER_CONFIG = 105;
    public static final int GD_EVENT_TYPE_CHECK_SERVER = 106;
    public static final int GD_EVENT_TYPE_SWITCH_SERVER = 107;
    public static final int GD_EVENT_TYPE_START_GAME = 108;
    public static final int GD_EVENT_TYPE_START_GAME_FOR_RECORD = 109;
    public static final int GD_EVENT_TYPE_CREATE_ROLE = 110;
    public static final int GD_EVENT_TYPE_SELECT_ROLE = 111;
    public static final int GD_EVENT_TYPE_COMMENT_ON = 112;
    public static final int GD_EVENT_TYPE_LOGOUT = 113;

    // Login screens and login buttons
    public static final int GD_EVENT_TYPE_SHOW_SDK_LOGIN_VIEW = 201;
    public static final int GD_EVENT_TYPE_START_SDK_LOGIN = 202;
    public static final int GD_EVENT_TYPE_LOGIN_FINISH = 203;
    public static final int GD_EVENT_TYPE_LOGIN_ERROR = 204;
    public static final int GD_EVENT_TYPE_LOGIN_TYPE_VISITOR = 205;
    public static final int GD_EVENT_TYPE_LOGIN_TYPE_ACCOUNT = 206;
    public static final int GD_EVENT_TYPE_LOGIN_TYPE_FACEBOOK = 207;
    /**
     * Event numbers are a separate space from request types; 208 is also the password-change
     * request type.
     */
    public static final int GD_EVENT_TYPE_LOGIN_TYPE_LINE = 208;
    public static final int GD_EVENT_TYPE_LOGIN_TYPE_GOOGLE = 209;
    public static final int GD_EVENT_TYPE_LOGIN_TYPE_TWITTER = 210;
    public static final int GD_EVENT_TYPE_LOGIN_TYPE_APPLE = 211;
    public static final int GD_EVENT_TYPE_LOGIN_TYPE_WHATSAPP = 212;

    // Successful logins
    public static final int GD_EVENT_TYPE_GUEST_LOGIN = 301;
    public static final int GD_EVENT_TYPE_ACCOUNT_LOGIN = 302;
    /**
     * 303 has no login-button counterpart in the 2xx group, so button and success numbers differ
     * by no fixed offset.
     */
    public static final int GD_EVENT_TYPE_FREE_LOGIN = 303;
    public static final int GD_EVENT_TYPE_FB_LOGIN = 304;
    public static final int GD_EVENT_TYPE_LINE_LOGIN = 305;
    public static final int GD_EVENT_TYPE_GOOGLE_LOGIN = 306;
    public static final int GD_EVENT_TYPE_TWITTER_LOGIN = 307;
    public static final int GD_EVENT_TYPE_APPLE_LOGIN = 308;
    public static final int GD_EVENT_TYPE_WHATSAPP_LOGIN = 309;

    // Account binding, registration and recovery
    public static final int GD_EVENT_TYPE_EMAIL_BIND = 401;
    public static final int GD_EVENT_TYPE_PHONE_BIND = 402;
    public static final int GD_EVENT_TYPE_FACEBOOK_BIND = 403;
    public static final int GD_EVENT_TYPE_LINE_BIND = 404;
    public static final int GD_EVENT_TYPE_GOOGLE_BIND = 405;
    public static final int GD_EVENT_TYPE_TWITTER_BIND = 406;
    public static final int GD_EVENT_TYPE_APPLE_BIND = 407;
    public static final int GD_EVENT_TYPE_WHATSAPP_BIND = 408;
    public static final int GD_EVENT_TYPE_CHILD_REG_EMAIL = 409;
    public static final int GD_EVENT_TYPE_CHILD_REG_PHONE = 410;
    public static final int GD_EVENT_TYPE_GUEST_FIND = 411;
    public static final int GD_EVENT_TYPE_ACCOUNT_FIND = 412;
    public static final int GD_EVENT_TYPE_ACCOUNT_CANCELLATION_SUCCESS = 413;
    public static final int GD_EVENT_TYPE_ACCOUNT_RELEASE = 414;

    // Member-center screens
    public static final int GD_EVENT_TYPE_OPEN_CS = 501;
    public static final int GD_EVENT_TYPE_OPEN_PAY = 502;
    public static final int GD_EVENT_TYPE_OPEN_QUERY_ORDER = 503;
    public static final int GD_EVENT_TYPE_REPLENISHMENT_UI = 504;

    // Purchases (BillingServices also logs the plain numbers 996 and 997)
    public static final int GD_EVENT_TYPE_PURCHASE_ITEM = 601;
    /**
     * 602 here is unrelated to the gift-claim request type 602.
     */
    public static final int GD_EVENT_TYPE_GET_GP_ITEM_LIST_SUCCESS = 602;
    public static final int GD_EVENT_TYPE_GET_GD_ORDER_SUCCESS = 603;
    public static final int GD_EVENT_TYPE_PURCHASE_SUCCESS = 604;
    public static final int GD_EVENT_TYPE_GET_GD_BEGIN_REFUND = 605;
    public static final int GD_EVENT_TYPE_SINGLE_PAY_WEB_START = 606;
    /**
     * A new purchase event must not take 996 or 997, which are already logged as plain numbers.
     */
    public static final int GD_EVENT_TYPE_SINGLE_PAY_WEB_SUCCESS = 607;
}
