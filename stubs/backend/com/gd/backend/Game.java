package com.gd.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.gd.backend.Backend.FAIL;
import static com.gd.backend.Backend.OK;
import static com.gd.backend.Backend.ok;
import static com.gd.backend.Backend.post;
import static com.gd.backend.Backend.reply;
import static com.gd.backend.Backend.sessionInvalid;

/**
 * The game's data endpoints: SDK config, game servers and the player's server choice, customer
 * service tickets (each new one gets customer service's automatic first answer; its staff's later
 * answers come through {@link #answer}), gifts, system messages, phone areas, Facebook friends,
 * invitations, ads config, and the log, error-log and ad-start beacons (recorded, answered with
 * 1000).
 */
final class Game {

    /** Codes of the customer service the client tells apart. */
    static final int CS_CLOSED = 3501;
    static final int CS_NO_TICKET = 3502;
    static final int CS_EMPTY = 3505;
    static final int CS_NOT_LOGGED_IN = 3507;

    /** Customer service's automatic first answer to every new question. */
    private static final String ACKNOWLEDGEMENT = "您好，我們已收到您的問題，客服人員將盡快回覆您。";

    /** Where uploaded ticket images are served. */
    private static final String IMAGE_PATH = "/gameQuestion/img/";

    private static final class Ticket {
        long gqid;
        String userid;
        String title;
        String type;
        /** 1 open, 2 completed (rated). */
        int status = 1;
        String mark;
        final JSONArray messages = new JSONArray();
    }

    private static final List<Ticket> TICKETS = new ArrayList<>();
    private static final List<byte[]> IMAGES = new ArrayList<>();
    /** Gift codes handed out, by userid|servercode|packageId. */
    private static final Map<String, String> GIFT_CODES = new HashMap<>();
    /** Invitation callbacks (decoded "data"); a rewarded one is removed. */
    private static final List<JSONObject> INVITES = new ArrayList<>();
    private static long nextTicket = 1;
    private static int nextGift = 1;

    static void routes() {
        post("data", "/mobile/get/config", p -> GameData.config(p.get("version")) == null
                ? reply(FAIL, "版本號錯誤") : with(ok(), "data", GameData.config(p.get("version"))));
        post("data", "/sdk/after/config", p -> with(ok(), "data", GameData.adsConfig()));
        post("data", "/enum/getCustomerType", p -> with(ok(), "data", GameData.QUESTION_TYPES));
        post("data", "/enum/getPhoneArea", p -> with(ok(), "data", GameData.PHONE_AREAS));
        post("data", "/data/getGameMessage", p -> with(ok(), "data", GameData.MESSAGES));
        post("data", "/server/get/server/list", Game::serverList);
        post("data", "/server/setNearestServer", Game::saveServer);
        post("data", "/server/checkEnc", Game::checkServer);
        post("data", "/server/get/appoint/server", Game::appointServer);
        post("data", "/fbids/to/uids/v2", Game::facebookFriends);
        post("customer", "/gameQuestion/question/list", Game::tickets);
        post("customer", "/gameQuestion/question/save", Game::newTicket);
        post("customer", "/gameQuestion/answer/list", Game::ticketMessages);
        post("customer", "/gameQuestion/question/mark", Game::rateTicket);
        post("customer", "/gameQuestion/answer/save", Game::replyTicket);
        post("activity", "/active/getGamePackage", p -> Users.session(p) == null ? sessionInvalid()
                : with(ok(), "data", GameData.GIFTS));
        post("activity", "/active/getGamePackageNum", Game::claimGift);
        post("activity", "/active/invite/callback", Game::inviteCallback);
        post("activity", "/active/invite/reward", Game::inviteReward);
        post("log", "/log/db", p -> ok());
        post("errorlog", "/errorlog/sdk", p -> ok());
        post("adv", "/adv/openApps", p -> ok());
    }

    static JSONObject with(JSONObject json, String key, Object value) {
        json.put(key, value);
        return json;
    }

    // ---- game servers ----

    private static JSONObject server(String servercode) {
        for (int i = 0; i < GameData.SERVERS.size(); i++) {
            JSONObject s = GameData.SERVERS.getJSONObject(i);
            if (s.getString("servercode").equals(servercode)) {
                JSONObject copy = new JSONObject(new HashMap<>(s));
                copy.put("gamecode", GameData.GAME_CODE);
                return copy;
            }
        }
        return null;
    }

    /** The login's "svr": the server the player chose last, or code 1001 when none yet. */
    static JSONObject lastServer(Users.Account a) {
        JSONObject svr = new JSONObject();
        svr.put("code", String.valueOf(a.servers.isEmpty() ? FAIL : OK));
        svr.put("message", a.servers.isEmpty() ? "尚未選擇伺服器" : "");
        svr.put("data", a.servers.isEmpty() ? null : server(a.servers.get(0)));
        return svr;
    }

    private static void choose(Users.Account a, String servercode) {
        a.servers.remove(servercode);
        a.servers.add(0, servercode);
    }

    private static JSONObject serverList(Map<String, String> p) {
        Users.Account a = Users.session(p);
        if (a == null) {
            return sessionInvalid();
        }
        JSONArray all = new JSONArray();
        for (int i = 0; i < GameData.SERVERS.size(); i++) {
            all.add(server(GameData.SERVERS.getJSONObject(i).getString("servercode")));
        }
        JSONArray nearest = new JSONArray();
        for (String code : a.servers) {
            nearest.add(server(code));
        }
        JSONObject data = new JSONObject();
        data.put("serverList", all);
        data.put("nearestServerList", nearest);
        return with(ok(), "data", data);
    }

    private static JSONObject saveServer(Map<String, String> p) {
        Users.Account a = Users.session(p);
        if (a == null) {
            return sessionInvalid();
        }
        if (server(p.get("servercode")) == null) {
            // Not 1001: the client reads a data object it does not have on 1001 here.
            return reply(1002, "伺服器不存在");
        }
        choose(a, p.get("servercode"));
        return ok();
    }

    /** statusMark: Base64 text whose last character is 1 (open) or 0 (maintenance). */
    private static JSONObject checkServer(Map<String, String> p) {
        Users.Account a = Users.session(p);
        if (a == null) {
            return sessionInvalid();
        }
        JSONObject s = server(p.get("servercode"));
        if (s == null) {
            return reply(FAIL, "伺服器不存在");
        }
        boolean open = s.getIntValue("status") == 1;
        s.put("statusMark", Base64.getEncoder().encodeToString(
                (s.getString("servercode") + (open ? "1" : "0")).getBytes(StandardCharsets.UTF_8)));
        if (open) {
            choose(a, s.getString("servercode"));
        }
        return with(ok(), "data", s);
    }

    /** The server the platform assigns: the last chosen one, else the newest. */
    private static JSONObject appointServer(Map<String, String> p) {
        Users.Account a = Users.session(p);
        if (a == null) {
            return sessionInvalid();
        }
        String code = a.servers.isEmpty()
                ? GameData.SERVERS.getJSONObject(GameData.SERVERS.size() - 1).getString("servercode")
                : a.servers.get(0);
        return with(ok(), "data", server(code));
    }

    /** Which of the given Facebook ids ("fbids", comma separated) belong to players: fbid -> uid. */
    private static JSONObject facebookFriends(Map<String, String> p) {
        if (Users.session(p) == null) {
            return sessionInvalid();
        }
        JSONObject found = new JSONObject();
        String ids = p.get("fbids");
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            Users.Account friend = Users.byThird("fb", id.trim());
            if (friend != null) {
                found.put(id.trim(), Integer.parseInt(friend.userid));
            }
        }
        return with(ok(), "data", found);
    }

    // ---- customer service ----

    private static Ticket ticket(Users.Account a, String qpid) {
        for (Ticket t : TICKETS) {
            if (String.valueOf(t.gqid).equals(qpid) && t.userid.equals(a.userid)) {
                return t;
            }
        }
        return null;
    }

    private static JSONObject tickets(Map<String, String> p) {
        Users.Account a = Users.session(p);
        if (a == null) {
            return reply(FAIL, "請先登入");
        }
        JSONArray list = new JSONArray();
        for (Ticket t : TICKETS) {
            if (t.userid.equals(a.userid)) {
                JSONObject item = new JSONObject();
                item.put("gqid", t.gqid);
                item.put("title", t.title);
                item.put("type", t.type);
                item.put("status", t.status);
                list.add(item);
            }
        }
        return list.isEmpty() ? reply(CS_EMPTY, "尚無提問") : with(ok(), "data", list);
    }

    private static JSONObject newTicket(Map<String, String> p) {
        Users.Account a = Users.session(p);
        if (a == null) {
            return reply(CS_NOT_LOGGED_IN, "請先登入");
        }
        Ticket t = new Ticket();
        t.gqid = nextTicket++;
        t.userid = a.userid;
        t.title = p.get("title");
        t.type = p.get("type");
        t.messages.add(message(p));
        t.messages.add(staffMessage(ACKNOWLEDGEMENT));
        TICKETS.add(t);
        return ok();
    }

    /**
     * Customer service answers the player's latest question, as its staff would from their own
     * tool; false when the player has no question.
     */
    static boolean answer(String userid, String text) {
        for (int i = TICKETS.size() - 1; i >= 0; i--) {
            if (TICKETS.get(i).userid.equals(userid)) {
                TICKETS.get(i).messages.add(staffMessage(text));
                return true;
            }
        }
        return false;
    }

    /** A message of customer service ("from" other than "player"), its content Base64 as the client reads it. */
    private static JSONObject staffMessage(String text) {
        JSONObject m = new JSONObject();
        m.put("from", "server");
        m.put("content", Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
        m.put("imgUrls", new JSONArray());
        return m;
    }

    private static JSONObject ticketMessages(Map<String, String> p) {
        Users.Account a = Users.session(p);
        if (a == null) {
            return reply(FAIL, "請先登入");
        }
        Ticket t = ticket(a, p.get("qpid"));
        return t == null ? reply(CS_NO_TICKET, "提問不存在") : with(ok(), "data", t.messages);
    }

    private static JSONObject rateTicket(Map<String, String> p) {
        Users.Account a = Users.session(p);
        if (a == null) {
            return sessionInvalid();
        }
        Ticket t = ticket(a, p.get("qpid"));
        if (t == null) {
            return reply(CS_NO_TICKET, "提問不存在");
        }
        if (t.status == 2) {
            return reply(CS_CLOSED, "此提問已評分");
        }
        t.mark = p.get("mark");
        t.status = 2;
        return ok();
    }

    private static JSONObject replyTicket(Map<String, String> p) {
        Users.Account a = Users.session(p);
        if (a == null) {
            return reply(CS_NOT_LOGGED_IN, "請先登入");
        }
        Ticket t = ticket(a, p.get("qpid"));
        if (t == null) {
            return reply(CS_NO_TICKET, "提問不存在");
        }
        if (t.status == 2) {
            return reply(CS_CLOSED, "此提問已結案");
        }
        t.messages.add(message(p));
        return ok();
    }

    /** A player message: the Base64 "content" as sent, and the uploaded images file1..fileN. */
    private static JSONObject message(Map<String, String> p) {
        JSONArray urls = new JSONArray();
        for (int i = 1; p.containsKey("file" + i); i++) {
            IMAGES.add(Base64.getMimeDecoder().decode(p.get("file" + i)));
            urls.add("https://customer." + GameData.PLATFORM + IMAGE_PATH + IMAGES.size() + ".jpg");
        }
        JSONObject m = new JSONObject();
        m.put("from", "player");
        m.put("content", p.containsKey("content") ? p.get("content") : "");
        m.put("imgUrls", urls);
        return m;
    }

    static byte[] image(String host, String path) {
        if (!host.equals("customer." + GameData.PLATFORM) || !path.startsWith(IMAGE_PATH)
                || !path.endsWith(".jpg")) {
            return null;
        }
        try {
            int n = Integer.parseInt(path.substring(IMAGE_PATH.length(), path.length() - 4));
            return n >= 1 && n <= IMAGES.size() ? IMAGES.get(n - 1) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- gifts and invitations ----

    /** A gift code per player, server and gift; claiming again gives the same code. */
    private static JSONObject claimGift(Map<String, String> p) {
        Users.Account a = Users.session(p);
        if (a == null) {
            return sessionInvalid();
        }
        boolean known = false;
        for (int i = 0; i < GameData.GIFTS.size(); i++) {
            known |= GameData.GIFTS.getJSONObject(i).getString("packageId").equals(p.get("packageId"));
        }
        if (!known) {
            return reply(FAIL, "禮包不存在");
        }
        String key = a.userid + "|" + p.get("servercode") + "|" + p.get("packageId");
        if (!GIFT_CODES.containsKey(key)) {
            GIFT_CODES.put(key, String.format("GIFT%06d", nextGift++));
        }
        return with(ok(), "data", GIFT_CODES.get(key));
    }

    private static JSONObject decoded(String data) {
        return data == null ? null
                : JSON.parseObject(new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8));
    }

    /** An install that came through an invitation: its data names the inviter (source_info). */
    private static JSONObject inviteCallback(Map<String, String> p) {
        JSONObject invite = decoded(p.get("data"));
        if (invite == null) {
            return reply(FAIL, "缺少邀請資料");
        }
        INVITES.add(invite);
        return ok();
    }

    /**
     * The invited player (whose device holds the invitation, GDActiveInviteService) claims the
     * rewards of the invitations of these activities ("activityid", comma-joined) that were
     * recorded and not rewarded yet.
     */
    private static JSONObject inviteReward(Map<String, String> p) {
        Users.Account a = Users.session(p);
        if (a == null) {
            return sessionInvalid();
        }
        JSONObject claim = decoded(p.get("data"));
        String activities = claim == null ? null : claim.getString("activityid");
        List<JSONObject> claimed = new ArrayList<>();
        for (String activity : activities == null ? new String[0] : activities.split(",")) {
            for (JSONObject invite : INVITES) {
                if (activity.equals(invite.getString("activityid"))) {
                    claimed.add(invite);
                }
            }
        }
        if (claimed.isEmpty()) {
            return reply(FAIL, "沒有可領取的邀請獎勵");
        }
        INVITES.removeAll(claimed);
        return ok();
    }

    private Game() {
    }
}
