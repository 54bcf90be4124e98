package com.lorriria.nt.ability.plugin.login;

import com.lorriria.nt.ability.Plugin;

/**
 * The login plugins (one-click phone number login, VK): the login call, its options (the
 * one-click auth page's texts, colours, layout and third-party logins; VK takes none) and its
 * result. The one-click adapter answers through its emitter's "oneClickLoginEvent" instead of the
 * callback.
 */
public class Plugin_login extends Plugin {

    public Plugin_login() {
        apiList.add("login");
    }

    /**
     * Options of the one-click auth page; the VK login takes none.
     */
    public static class Opt_login {
        /** "bottom": the page as a dialog at the bottom; anything else: full screen. */
        public String align;
        /** The privacy checkbox is checked when the page opens. */
        public boolean privacyState;
        /** Text before the privacy line. */
        public String privacyBefore;
        /** Reminder shown when the user logs in without checking the privacy box; none when empty. */
        public String privacyCheckAlert;
        /**
         * The first privacy link: its text and the page it opens.
         */
        public String privacyOneText;
        public String privacyOneUrl;
        /**
         * The second privacy link: its text and the page it opens.
         */
        public String privacyTwoText;
        public String privacyTwoUrl;
        public String logBtnText;
        public String sloganText;
        /** The "use another way" button; full screen always shows it, bottom only when not empty. */
        public String switchBtnText;
        /** Colour such as "#FF00AA" of links, web page bars and the switch text. */
        public String themeColor;
        /** Full screen: the third-party login row is shown. */
        public boolean thirdLogin;
        /** The third-party logins in the row, in order. */
        public LoginType[] loginTypes;
        /** The type ("qq", "wx", "account") that gets the last-login badge. */
        public String lastLoginType;
        /**
         * Text of the last-login badge.
         */
        public String lastLoginText;
        /** Bottom: a skip text in place of the close button. */
        public String skipText;
        /** Bottom: the description line. */
        public String describeText;
        /** Bottom: the title and its position ("left" or centred). */
        public String titleText;
        public String titlePosition;
    }

    /** A third-party login: "qq", "wx" or "account", with the path of its icon (the built-in one when empty). */
    public static class LoginType {
        public String type;
        public String path;
    }

    public static class Result_login {
        /**
         * What the adapter answers with; its shape depends on the login.
         */
        public Object data;

        public Result_login(Object data) {
            this.data = data;
        }
    }
}
