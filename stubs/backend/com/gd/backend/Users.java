package com.gd.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.gd.backend.Backend.FAIL;
import static com.gd.backend.Backend.OK;
import static com.gd.backend.Backend.ok;
import static com.gd.backend.Backend.post;
import static com.gd.backend.Backend.reply;
import static com.gd.backend.Backend.sessionInvalid;

/**
 * Accounts, sessions and verification codes, and the endpoints of the user host: logins (guest,
 * third party, member, login-free), bindings, guest recovery, passwords, sub-account registration
 * and account cancellation. Passwords are kept as the Base64 text the client sends.
 */
final class Users {

    /** Login types (currentType): 1 third party, 2 guest, 3 email member, 4 phone member. */
    static final int THIRD = 1;
    static final int GUEST = 2;
    static final int EMAIL = 3;
    static final int PHONE = 4;

    /** Codes the client tells apart. */
    static final int ALREADY_BOUND = 2009;
    static final int SMS_SENT_RECENTLY = 2012;
    static final int NO_CODE = 2014;
    static final int WRONG_CODE = 2015;
    static final int CODE_EXPIRED = 2016;
    static final int MAIL_SENT_RECENTLY = 2019;

    private static final long RESEND_AFTER_MS = 60_000;
    private static final long CODE_VALID_MS = 600_000;

    /** Binding types of the lg.data / data lists by third-party site code. */
    private static final Map<String, Integer> THIRD_TYPES = new HashMap<>();

    static {
        THIRD_TYPES.put("fb", 5);
        THIRD_TYPES.put("line", 6);
        THIRD_TYPES.put("twitter", 7);
        THIRD_TYPES.put("google", 8);
        THIRD_TYPES.put("apple", 9);
        THIRD_TYPES.put("whatsapp", 11);
    }

    static final class Account {
        String userid;
        /** Guest only: the UID shown to the player, the recovery code and the creating device. */
        String showid;
        String randomPwd;
        String machineid;
        String password;
        String email;
        /** Phone number as the client sends it, without the area code. */
        String phone;
        /** Third-party ids by site code. */
        final Map<String, String> thirds = new LinkedHashMap<>();
        String sessionid;
        String token;
        int loginType;
        /** Account cancellation state: 0 none, 1 pending. */
        int closeStay;
        /** Servers chosen, latest first. */
        final List<String> servers = new ArrayList<>();
    }

    private static final class Code {
        final String code;
        final long sentAt;

        Code(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    private static final List<Account> ACCOUNTS = new ArrayList<>();
    /** Verification codes by phone number or email address; a used code is removed. */
    private static final Map<String, Code> PENDING = new HashMap<>();
    /** Every code ever sent, last per address: the inbox. */
    private static final Map<String, String> INBOX = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static int nextUserId = 100001;

    static void routes() {
        post("user", "/user/tourLoginNew", Users::guestLogin);
        post("user", "/user/tpLoginNew", Users::thirdLogin);
        post("user", "/user/phEmailLoginNew", Users::memberLogin);
        post("user", "/user/freeLoginNew", Users::freeLogin);
        post("user", "/user/emailBind", Users::bindEmail);
        post("user", "/user/mobileBind", Users::bindPhone);
        post("user", "/user/tourBindFB", Users::bindThird);
        post("user", "/user/checkTouristPwd", Users::checkGuest);
        post("user", "/user/forgotNEmailBind", p -> bindGuest(p, false));
        post("user", "/user/forgotNMobileBind", p -> bindGuest(p, true));
        post("user", "/user/forgotPwd", Users::forgotPassword);
        post("user", "/user/changePwd", Users::changePassword);
        post("user", "/user/forgetPwdSMS", p -> byName(p.get("mobile")) == null
                ? reply(FAIL, "此手機尚未註冊") : send(p.get("mobile"), SMS_SENT_RECENTLY));
        post("user", "/user/userBindSMS", p -> send(p.get("mobile"), SMS_SENT_RECENTLY));
        post("user", "/user/validsms", p -> checked(check(p.get("mobile"), p.get("smscode"))));
        post("user", "/user/forgetPwdMail", p -> byName(p.get("email")) == null
                ? reply(FAIL, "此信箱尚未註冊") : send(p.get("email"), MAIL_SENT_RECENTLY));
        post("user", "/user/validmail", p -> checked(check(p.get("email"), p.get("validCode"))));
        post("user", "/user/childReg", Users::register);
        post("user", "/user/childRegSms", Users::registerSms);
        post("user", "/user/childRegValidSms", p -> session(p) == null ? sessionInvalid()
                : checked(check(p.get("mobile"), p.get("smscode"))));
        post("user", "/user/accountStatus", Users::accountStatus);
        post("user", "/user/chkRefundReleaseClose", p -> session(p) == null ? sessionInvalid() : ok());
        post("user", "/user/closeAccountSms", p -> closeSend(p, p.get("mobile"), true));
        post("user", "/user/closeAccSendMail", p -> closeSend(p, p.get("email"), false));
        post("user", "/user/closeAccount", p -> close(p, p.get("mobile"), p.get("smscode"), true));
        post("user", "/user/closeAccByMail", p -> close(p, p.get("email"), p.get("mailcode"), false));
        post("user", "/user/closeAccBy3rd", Users::closeThird);
        post("user", "/user/releaseCloseAccount", Users::release);
    }

    static String lastCode(String address) {
        return INBOX.get(address);
    }

    /** The account of a sessionid (and token, when the request carries one), or null. */
    static Account session(Map<String, String> p) {
        String sessionid = p.get("sessionid");
        for (Account a : ACCOUNTS) {
            if (sessionid != null && sessionid.equals(a.sessionid)
                    && (!p.containsKey("token") || a.token.equals(p.get("token")))) {
                return a;
            }
        }
        return null;
    }

    static Account byThird(String sitecode, String id) {
        for (Account a : ACCOUNTS) {
            if (id != null && id.equals(a.thirds.get(sitecode))) {
                return a;
            }
        }
        return null;
    }

    /** The member account whose email or phone number is this name. */
    private static Account byName(String name) {
        for (Account a : ACCOUNTS) {
            if (name != null && !name.isEmpty() && (name.equals(a.email) || name.equals(a.phone))) {
                return a;
            }
        }
        return null;
    }

    private static Account guest(Map<String, String> p) {
        for (Account a : ACCOUNTS) {
            if (a.showid != null && a.showid.equals(p.get("showid")) && a.randomPwd.equals(p.get("randPwd"))) {
                return a;
            }
        }
        return null;
    }

    private static Account create() {
        Account a = new Account();
        a.userid = String.valueOf(nextUserId++);
        ACCOUNTS.add(a);
        return a;
    }

    // ---- logins: each issues a new session id and token; earlier ones stop working ----

    private static JSONObject guestLogin(Map<String, String> p) {
        String machineid = p.get("machineid");
        if (machineid == null || machineid.isEmpty()) {
            return reply(FAIL, "缺少裝置識別碼");
        }
        Account a = null;
        for (Account x : ACCOUNTS) {
            if (machineid.equals(x.machineid)) {
                a = x;
            }
        }
        if (a == null) {
            a = create();
            a.machineid = machineid;
            a.showid = a.userid;
            a.randomPwd = random("abcdefghijkmnpqrstuvwxyz23456789", 8);
        }
        return login(a, GUEST);
    }

    private static JSONObject thirdLogin(Map<String, String> p) {
        String sitecode = p.get("sitecode");
        String id = p.get("thirdid");
        if (!THIRD_TYPES.containsKey(sitecode) || id == null || id.isEmpty()) {
            return reply(FAIL, "第三方登入資料錯誤");
        }
        Account a = byThird(sitecode, id);
        if (a == null) {
            a = create();
            a.thirds.put(sitecode, id);
        }
        return login(a, THIRD);
    }

    private static JSONObject memberLogin(Map<String, String> p) {
        String name = p.get("username");
        Account a = byName(name);
        if (a == null) {
            return reply(FAIL, "帳號不存在");
        }
        if (a.password == null || !a.password.equals(p.get("password"))) {
            return reply(FAIL, "密碼錯誤");
        }
        return login(a, name.equals(a.email) ? EMAIL : PHONE);
    }

    private static JSONObject freeLogin(Map<String, String> p) {
        // The saved session of the account logs it in again (the request carries no token).
        Account a = session(p);
        return a == null ? sessionInvalid() : login(a, a.loginType);
    }

    private static JSONObject login(Account a, int type) {
        a.sessionid = UUID.randomUUID().toString().replace("-", "");
        a.token = UUID.randomUUID().toString().replace("-", "");
        a.loginType = type;
        JSONObject lg = new JSONObject();
        lg.put("userid", a.userid);
        lg.put("showname", type == GUEST ? a.showid : type == EMAIL ? a.email : type == PHONE ? a.phone
                : a.thirds.values().iterator().next());
        lg.put("currentType", String.valueOf(type));
        lg.put("sessionid", a.sessionid);
        lg.put("token", a.token);
        lg.put("data", bindings(a));
        if (type == GUEST) {
            lg.put("showid", a.showid);
            lg.put("randomPwd", a.randomPwd);
        }
        JSONObject sts = new JSONObject();
        sts.put("code", String.valueOf(OK));
        // The client shows this message in its dialog while the account is pending cancellation.
        sts.put("message", a.closeStay == 1 ? "此帳號已申請註銷，註銷完成前仍可登入遊戲" : "");
        sts.put("isCloseStay", String.valueOf(a.closeStay));
        // Refund check data: nothing refunded here. "dk" is the signature of these values with a
        // key this server does not hold, so it stays empty and the client's check refuses it.
        JSONObject refund = new JSONObject();
        refund.put("ct", 0);
        refund.put("flag", 0);
        refund.put("dk", "");
        JSONObject rfct = new JSONObject();
        rfct.put("code", String.valueOf(OK));
        rfct.put("message", "");
        rfct.put("data", refund);
        JSONObject data = new JSONObject();
        data.put("lg", lg);
        data.put("svr", Game.lastServer(a));
        data.put("sts", sts);
        data.put("rfct", rfct);
        JSONObject json = ok();
        json.put("data", data);
        return json;
    }

    /** Bound accounts: type 3 email, 4 phone, 5.. third parties. */
    private static JSONArray bindings(Account a) {
        JSONArray list = new JSONArray();
        if (a.email != null) {
            list.add(binding(EMAIL, a.email));
        }
        if (a.phone != null) {
            list.add(binding(PHONE, a.phone));
        }
        for (Map.Entry<String, String> t : a.thirds.entrySet()) {
            list.add(binding(THIRD_TYPES.get(t.getKey()), t.getValue()));
        }
        return list;
    }

    private static JSONObject binding(int type, String username) {
        JSONObject b = new JSONObject();
        b.put("type", type);
        b.put("username", username);
        return b;
    }

    // ---- bindings to the logged-in account: flat reply {code,message,userid,currentType,data} ----

    private static JSONObject bindEmail(Map<String, String> p) {
        Account a = session(p);
        if (a == null) {
            return sessionInvalid();
        }
        JSONObject refused = refuseName(a, p.get("username"), a.email, p.get("password"));
        if (refused != null) {
            return refused;
        }
        a.email = p.get("username");
        a.password = p.get("password");
        return bound(a);
    }

    private static JSONObject bindPhone(Map<String, String> p) {
        Account a = session(p);
        if (a == null) {
            return sessionInvalid();
        }
        // An account that already has a password binds a phone with the SMS code alone (the
        // client then sends an empty password).
        String password = a.password != null && "".equals(p.get("password")) ? a.password : p.get("password");
        JSONObject refused = refuseName(a, p.get("mobile"), a.phone, password);
        if (refused != null) {
            return refused;
        }
        int checked = check(p.get("mobile"), p.get("smscode"));
        if (checked != OK) {
            return checked(checked);
        }
        PENDING.remove(p.get("mobile"));
        a.phone = p.get("mobile");
        a.password = password;
        return bound(a);
    }

    /**
     * Refuses a name that is empty or already in use, an account that already has one of its
     * kind, and a password other than the one the account already has.
     */
    private static JSONObject refuseName(Account a, String name, String current, String password) {
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
            return reply(FAIL, "帳號或密碼不可為空");
        }
        if (current != null) {
            return reply(FAIL, "此帳號已綁定");
        }
        if (byName(name) != null) {
            return reply(FAIL, "此帳號已被使用");
        }
        if (a.password != null && !a.password.equals(password)) {
            return reply(FAIL, "密碼錯誤");
        }
        return null;
    }

    private static JSONObject bindThird(Map<String, String> p) {
        Account a = session(p);
        if (a == null) {
            return sessionInvalid();
        }
        String sitecode = p.get("sitecode");
        String id = p.get("fbid");
        if (!THIRD_TYPES.containsKey(sitecode) || id == null || id.isEmpty()) {
            return reply(FAIL, "第三方綁定資料錯誤");
        }
        if (a.thirds.containsKey(sitecode)) {
            return reply(FAIL, "此帳號已綁定");
        }
        if (byThird(sitecode, id) != null) {
            return reply(FAIL, "此第三方帳號已被使用");
        }
        a.thirds.put(sitecode, id);
        return bound(a);
    }

    private static JSONObject bound(Account a) {
        JSONObject json = ok();
        json.put("userid", a.userid);
        json.put("currentType", a.loginType);
        json.put("data", bindings(a));
        return json;
    }

    // ---- guest account recovery by UID (showid) and recovery code (randPwd) ----

    private static JSONObject checkGuest(Map<String, String> p) {
        Account a = guest(p);
        if (a == null) {
            return reply(FAIL, "UID或救援碼錯誤");
        }
        if (a.email != null || a.phone != null) {
            // The accounts it can log in with instead: its email and phone bindings.
            JSONArray members = new JSONArray();
            if (a.email != null) {
                members.add(binding(EMAIL, a.email));
            }
            if (a.phone != null) {
                members.add(binding(PHONE, a.phone));
            }
            JSONObject json = reply(ALREADY_BOUND, "此遊客帳號已綁定");
            json.put("data", members);
            return json;
        }
        return ok();
    }

    private static JSONObject bindGuest(Map<String, String> p, boolean phone) {
        Account a = guest(p);
        if (a == null) {
            return reply(FAIL, "UID或救援碼錯誤");
        }
        if (a.email != null || a.phone != null) {
            return reply(ALREADY_BOUND, "此遊客帳號已綁定");
        }
        String name = p.get(phone ? "mobile" : "email");
        JSONObject refused = refuseName(a, name, null, p.get("password"));
        if (refused != null) {
            return refused;
        }
        if (phone) {
            int checked = check(name, p.get("smscode"));
            if (checked != OK) {
                return checked(checked);
            }
            PENDING.remove(name);
            a.phone = name;
        } else {
            a.email = name;
        }
        a.password = p.get("password");
        return ok();
    }

    // ---- passwords ----

    private static JSONObject forgotPassword(Map<String, String> p) {
        String name = p.get("username");
        Account a = byName(name);
        if (a == null) {
            return reply(FAIL, "帳號不存在");
        }
        int checked = check(name, p.get("validCode"));
        if (checked != OK) {
            return checked(checked);
        }
        if (p.get("password") == null || p.get("password").isEmpty()) {
            return reply(FAIL, "密碼不可為空");
        }
        PENDING.remove(name);
        a.password = p.get("password");
        return ok();
    }

    private static JSONObject changePassword(Map<String, String> p) {
        Account a = session(p);
        if (a == null) {
            return sessionInvalid();
        }
        if (a.password == null || !a.password.equals(p.get("oldPwd"))) {
            return reply(FAIL, "舊密碼錯誤");
        }
        if (p.get("newPwd") == null || p.get("newPwd").isEmpty()) {
            return reply(FAIL, "密碼不可為空");
        }
        a.password = p.get("newPwd");
        return ok();
    }

    // ---- sub-account registration (while logged in) ----

    private static JSONObject register(Map<String, String> p) {
        if (session(p) == null) {
            return sessionInvalid();
        }
        String name = p.get("username");
        boolean phone = p.containsKey("smscode");
        Account fresh = new Account();
        JSONObject refused = refuseName(fresh, name, null, p.get("password"));
        if (refused != null) {
            return refused;
        }
        if (phone) {
            int checked = check(name, p.get("smscode"));
            if (checked != OK) {
                return checked(checked);
            }
            PENDING.remove(name);
        }
        Account a = create();
        if (phone) {
            a.phone = name;
        } else {
            a.email = name;
        }
        a.password = p.get("password");
        return ok();
    }

    private static JSONObject registerSms(Map<String, String> p) {
        if (session(p) == null) {
            return sessionInvalid();
        }
        if (byName(p.get("mobile")) != null) {
            return reply(FAIL, "此手機已註冊");
        }
        return send(p.get("mobile"), SMS_SENT_RECENTLY);
    }

    // ---- account cancellation ----

    private static JSONObject accountStatus(Map<String, String> p) {
        Account a = session(p);
        if (a == null) {
            return sessionInvalid();
        }
        JSONObject json = ok();
        json.put("isCloseStay", a.closeStay);
        return json;
    }

    /** Codes for cancellation go only to the account's own phone or email. */
    private static JSONObject closeSend(Map<String, String> p, String address, boolean phone) {
        Account a = session(p);
        if (a == null) {
            return sessionInvalid();
        }
        if (address == null || !address.equals(phone ? a.phone : a.email)) {
            return reply(FAIL, phone ? "此手機不是本帳號綁定的手機" : "此信箱不是本帳號綁定的信箱");
        }
        // The cancellation screens treat 2019 as "already sent" for SMS too.
        return send(address, MAIL_SENT_RECENTLY);
    }

    private static JSONObject close(Map<String, String> p, String address, String code, boolean phone) {
        Account a = session(p);
        if (a == null) {
            return sessionInvalid();
        }
        if (address == null || !address.equals(phone ? a.phone : a.email)) {
            return reply(FAIL, phone ? "此手機不是本帳號綁定的手機" : "此信箱不是本帳號綁定的信箱");
        }
        int checked = check(address, code);
        if (checked != OK) {
            return checked(checked);
        }
        PENDING.remove(address);
        a.closeStay = 1;
        return ok();
    }

    private static JSONObject closeThird(Map<String, String> p) {
        Account a = session(p);
        if (a == null) {
            return sessionInvalid();
        }
        if (a.thirds.isEmpty()) {
            return reply(FAIL, "此帳號沒有綁定第三方帳號");
        }
        a.closeStay = 1;
        return ok();
    }

    private static JSONObject release(Map<String, String> p) {
        Account a = session(p);
        if (a == null) {
            return sessionInvalid();
        }
        a.closeStay = 0;
        return ok();
    }

    // ---- verification codes: "sent" by recording them ----

    /** Sends a new code, unless one was sent to the address within the last minute. */
    private static JSONObject send(String address, int sentRecently) {
        if (address == null || address.isEmpty()) {
            return reply(FAIL, "手機或信箱不可為空");
        }
        long now = System.currentTimeMillis();
        Code last = PENDING.get(address);
        if (last != null && now - last.sentAt < RESEND_AFTER_MS) {
            return reply(sentRecently, "驗證碼已發送，請稍後再試");
        }
        String code = random("0123456789", 6);
        PENDING.put(address, new Code(code, now));
        INBOX.put(address, code);
        return reply(OK, "驗證碼已發送");
    }

    private static int check(String address, String code) {
        Code sent = address == null ? null : PENDING.get(address);
        if (sent == null || code == null || code.isEmpty()) {
            return NO_CODE;
        }
        if (System.currentTimeMillis() - sent.sentAt > CODE_VALID_MS) {
            return CODE_EXPIRED;
        }
        return sent.code.equals(code) ? OK : WRONG_CODE;
    }

    private static JSONObject checked(int code) {
        switch (code) {
            case OK:
                return reply(OK, "驗證成功");
            case NO_CODE:
                return reply(NO_CODE, "請先取得驗證碼");
            case CODE_EXPIRED:
                return reply(CODE_EXPIRED, "驗證碼已過期");
            default:
                return reply(WRONG_CODE, "驗證碼錯誤");
        }
    }

    private static String random(String alphabet, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    private Users() {
    }
}
