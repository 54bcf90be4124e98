package com.gd.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static com.gd.backend.Backend.FAIL;
import static com.gd.backend.Backend.OK;
import static com.gd.backend.Backend.ok;
import static com.gd.backend.Backend.post;
import static com.gd.backend.Backend.reply;
import static com.gd.backend.Backend.sessionInvalid;
import static com.gd.backend.Game.with;

/**
 * Store items, pay channels, orders and deliveries. An order is made for an item; it is
 * delivered when the purchase sent for it (sdkOriginal, the Base64 of the purchase JSON) is for
 * the order's product, is purchased, and was not delivered to another order. A purchase is known
 * by its Google order id, or by its purchase token when it has none (Google Play's test
 * purchases). This server has no store to ask whether a purchase is genuine. It hears of a
 * refund only when told that Google Play refunded a delivered purchase ({@link Backend#refunded});
 * the player then owes the order, which the refund ("replenishment") endpoints list.
 */
final class Pay {

    /** Codes the client takes as a delivery: 2503 = this order was already delivered. */
    static final int ALREADY_DELIVERED = 2503;

    private static final class Order {
        String gdOrderid;
        String userid;
        JSONObject item;
        long createTime;
        /** 0 created, 1 delivered. */
        int status;
        /** The purchase delivered to it: its Google order id, else its purchase token. */
        String googleOrderId;
        /** When Google Play refunded that purchase, or 0. */
        long refundTime;
    }

    private static final List<Order> ORDERS = new ArrayList<>();
    private static int nextOrder = 1;

    static void routes() {
        post("data", "/item/get/itemList", Pay::items);
        post("data", "/item/distAmtItem", Pay::localInfo);
        post("data", "/payChannel/getGamePayChannel", p -> Users.session(p) == null ? sessionInvalid()
                : with(ok(), "data", GameData.PAY_CHANNELS));
        post("data", "/data/getStoreList", Pay::orders);
        post("data", "/refund/countStoredRefund", Pay::refundCount);
        post("data", "/refund/storedRefundOrders", Pay::refundOrders);
        post("pay", "/google/order", Pay::order);
        post("pay", "/googleSub/order", Pay::order);
        post("pay", "/google/pay", Pay::pay);
        post("pay", "/googleSub/pay", Pay::pay);
        post("pay", "/google/pay4missNew", Pay::payMissed);
        post("pay", "/google/refund/order", p -> reply(FAIL, "沒有需要補款的訂單"));
        post("pay", "/google/refund/pay", p -> reply(FAIL, "沒有需要補款的訂單"));
    }

    private static JSONObject item(String id) {
        for (int i = 0; i < GameData.ITEMS.size(); i++) {
            if (GameData.ITEMS.getJSONObject(i).getString("id").equals(id)) {
                return GameData.ITEMS.getJSONObject(i);
            }
        }
        return null;
    }

    /** All items, or the one named by proItemid. */
    private static JSONObject items(Map<String, String> p) {
        if (Users.session(p) == null) {
            return sessionInvalid();
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < GameData.ITEMS.size(); i++) {
            JSONObject item = GameData.ITEMS.getJSONObject(i);
            if (!p.containsKey("proItemid") || item.getString("id").equals(p.get("proItemid"))) {
                list.add(item);
            }
        }
        return with(ok(), "data", list);
    }

    /** Product id and platform amount of each item, for the local prices of the store. */
    private static JSONObject localInfo(Map<String, String> p) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < GameData.ITEMS.size(); i++) {
            JSONObject info = new JSONObject();
            info.put("productId", GameData.ITEMS.getJSONObject(i).getString("productid"));
            info.put("amount", GameData.ITEMS.getJSONObject(i).getString("amount"));
            list.add(info);
        }
        return with(ok(), "data", list);
    }

    private static JSONObject order(Map<String, String> p) {
        Users.Account a = Users.session(p);
        if (a == null) {
            return sessionInvalid();
        }
        JSONObject item = item(p.get("itemid"));
        if (item == null) {
            return reply(FAIL, "商品不存在");
        }
        return with(ok(), "gdOrderid", newOrder(a, item).gdOrderid);
    }

    private static Order newOrder(Users.Account a, JSONObject item) {
        Order o = new Order();
        o.gdOrderid = String.format("GD%08d", nextOrder++);
        o.userid = a.userid;
        o.item = item;
        o.createTime = System.currentTimeMillis();
        ORDERS.add(o);
        return o;
    }

    private static JSONObject pay(Map<String, String> p) {
        for (Order o : ORDERS) {
            if (o.gdOrderid.equals(p.get("gdOrderid"))) {
                return deliver(o, p.get("sdkOriginal"));
            }
        }
        return payFailed("訂單不存在");
    }

    /**
     * A purchase found unfinished on the device: its order ("orderId"), else the player's latest
     * open order of the product, else a new order of the item with that product.
     */
    private static JSONObject payMissed(Map<String, String> p) {
        Users.Account a = Users.session(p);
        if (a == null) {
            return sessionInvalid();
        }
        Order found = null;
        for (Order o : ORDERS) {
            boolean named = p.containsKey("orderId") ? o.gdOrderid.equals(p.get("orderId"))
                    : o.status == 0 && o.item.getString("productid").equals(p.get("productId"));
            if (named && o.userid.equals(a.userid)) {
                found = o;
            }
        }
        if (found == null && !p.containsKey("orderId")) {
            for (int i = 0; i < GameData.ITEMS.size() && found == null; i++) {
                if (GameData.ITEMS.getJSONObject(i).getString("productid").equals(p.get("productId"))) {
                    found = newOrder(a, GameData.ITEMS.getJSONObject(i));
                }
            }
        }
        return found == null ? payFailed("訂單不存在") : deliver(found, p.get("sdkOriginal"));
    }

    private static JSONObject deliver(Order o, String sdkOriginal) {
        JSONObject purchase;
        try {
            purchase = JSON.parseObject(new String(Base64.getMimeDecoder().decode(sdkOriginal), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return payFailed("購買資料錯誤");
        }
        String product = purchase.getString("productId");
        if (product == null && purchase.getJSONArray("productIds") != null) {
            product = purchase.getJSONArray("productIds").getString(0);
        }
        String googleOrderId = purchase.getString("orderId") == null || purchase.getString("orderId").isEmpty()
                ? purchase.getString("purchaseToken") : purchase.getString("orderId");
        if (!o.item.getString("productid").equals(product)) {
            return payFailed("購買的商品與訂單不符");
        }
        if (purchase.getIntValue("purchaseState") != 0 || googleOrderId == null) {
            return payFailed("尚未完成付款");
        }
        if (o.status == 1) {
            return googleOrderId.equals(o.googleOrderId) ? delivered(o, ALREADY_DELIVERED, "訂單已發放")
                    : payFailed("訂單已發放");
        }
        for (Order other : ORDERS) {
            if (googleOrderId.equals(other.googleOrderId)) {
                return payFailed("此購買已發放");
            }
        }
        o.status = 1;
        o.googleOrderId = googleOrderId;
        return delivered(o, OK, "發放成功");
    }

    /** Google Play refunded this purchase; false when no order got it. */
    static boolean refunded(String googleOrderId) {
        for (Order o : ORDERS) {
            if (googleOrderId.equals(o.googleOrderId)) {
                o.refundTime = System.currentTimeMillis();
                return true;
            }
        }
        return false;
    }

    private static List<Order> owed(Users.Account a) {
        List<Order> owed = new ArrayList<>();
        for (Order o : ORDERS) {
            if (o.userid.equals(a.userid) && o.refundTime > 0) {
                owed.add(o);
            }
        }
        return owed;
    }

    /**
     * The refunded orders the player owes: their count, total and currency, the earliest purchase
     * time; flag 0 = the player may also go on to the game. No "dk": this server does not hold the
     * key of the client's refund check.
     */
    private static JSONObject refundCount(Map<String, String> p) {
        Users.Account a = Users.session(p);
        if (a == null) {
            return sessionInvalid();
        }
        List<Order> owed = owed(a);
        int total = 0;
        JSONObject data = JSON.parseObject("{flag:0,dk:'',createTime:null,currency:''}");
        for (Order o : owed) {
            total += Integer.parseInt(o.item.getString("amount"));
            data.put("currency", o.item.getString("currency"));
            if (data.getLong("createTime") == null || o.createTime < data.getLong("createTime")) {
                data.put("createTime", o.createTime);
            }
        }
        data.put("ct", owed.size());
        data.put("amountTotal", String.valueOf(total));
        return with(ok(), "data", data);
    }

    private static JSONObject refundOrders(Map<String, String> p) {
        Users.Account a = Users.session(p);
        if (a == null) {
            return sessionInvalid();
        }
        JSONArray list = new JSONArray();
        for (Order o : owed(a)) {
            JSONObject info = new JSONObject();
            info.put("refundGdorderid", o.gdOrderid);
            info.put("productId", o.item.getString("productid"));
            info.put("itemTitle", o.item.getString("description"));
            info.put("itemPayType", o.item.getIntValue("itemPayType"));
            info.put("amount", o.item.getString("amount"));
            info.put("currency", o.item.getString("currency"));
            info.put("storedTime", o.createTime);
            info.put("refundTime", o.refundTime);
            list.add(info);
        }
        return with(ok(), "data", list);
    }

    private static JSONObject delivered(Order o, int code, String message) {
        JSONObject json = reply(code, message);
        json.put("epoint", Integer.parseInt(o.item.getString("coin")));
        json.put("currency", o.item.getString("currency"));
        json.put("amount", o.item.getString("amount"));
        return json;
    }

    private static JSONObject payFailed(String message) {
        return with(reply(FAIL, message), "errorMsg", message);
    }

    /**
     * The player's orders; "type" 1 = delivered, 2 = not delivered, else all; "startTime" and
     * "endTime" (yyyy-M-d, both days included) limit the creation date when sent.
     */
    private static JSONObject orders(Map<String, String> p) {
        Users.Account a = Users.session(p);
        if (a == null) {
            return sessionInvalid();
        }
        long from = day(p.get("startTime"), 0);
        long to = day(p.get("endTime"), 24L * 3600 * 1000);
        JSONArray list = new JSONArray();
        for (Order o : ORDERS) {
            boolean typeMatches = "1".equals(p.get("type")) ? o.status == 1
                    : !"2".equals(p.get("type")) || o.status != 1;
            if (o.userid.equals(a.userid) && typeMatches
                    && (from < 0 || o.createTime >= from) && (to < 0 || o.createTime < to)) {
                JSONObject info = new JSONObject();
                info.put("gdOrderid", o.gdOrderid);
                info.put("price", o.item.getString("amount"));
                info.put("currency", o.item.getString("currency"));
                info.put("status", o.status);
                // in milliseconds, as the client formats it
                info.put("createTime", String.valueOf(o.createTime));
                list.add(info);
            }
        }
        return with(ok(), "data", list);
    }

    /** Start of the day plus offset in milliseconds, or -1 when absent or not a date. */
    private static long day(String date, long offset) {
        if (date == null) {
            return -1;
        }
        try {
            return new SimpleDateFormat("yyyy-M-d").parse(date).getTime() + offset;
        } catch (ParseException e) {
            return -1;
        }
    }

    private Pay() {
    }
}
