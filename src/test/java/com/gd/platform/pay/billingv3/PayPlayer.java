package com.gd.platform.pay.billingv3;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.gd.bwcjandroid.AppHost;
import com.gd.platform.activity.GuestPlayer;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.pay.billingv3.db.OrderCacheDBManager;
import com.gd.platform.pay.billingv3.service.BillingClientManager;
import com.gd.platform.pay.billingv3.service.PayMissManager;
import com.gd.platform.pay.billingv3.service.PayRequestManager;
import com.gd.platform.pay.billingv3.service.PayTransactionManager;
import com.gd.platform.pay.billingv3.util.RePayTimeQuery;
import com.gd.sdk.IXBEVEL;
import com.gd.sdk.util.GDApiCallUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * The game side of the pay tests: a new start of the app on a device of its own, a guest logged in
 * by the SDK's own guest login request ({@link GuestPlayer#login}), the server chosen with gamedreamerCheckServer and the role saved with
 * gamedreamerSaveRoleName, as the game does before it sells anything. It also plays the part of
 * Google Play that a test may play (no store is bound under Robolectric): a purchase result (a
 * purchase built from its JSON by the billing library's own Purchase, or a failure) handed to the
 * listener the BillingClient calls, and the confirmation that a purchase was consumed, handed to
 * what the BillingClient's consume listener calls.
 */
public final class PayPlayer {

    public static final String SERVER = "1";
    public static final String ROLE_ID = "r100";
    public static final String ROLE_NAME = "勇者";

    /**
     * PURCHASED and PENDING are raw purchaseState values of the JSON, which Purchase reads itself.
     * They are not the constants of Purchase.PurchaseState.
     */
    static final int OK = BillingClient.BillingResponseCode.OK;
    /** purchaseState of the purchase JSON. */
    static final int PURCHASED = 0;
    static final int PENDING = 4;

    private PayPlayer() {
    }

    /** The game's screen, on a fresh start, with a guest logged in on server 1 with a role. */
    static Activity start(AppHost host) {
        // Runs before the login, so nothing the previous test's start built is reused.
        freshProcess();
        GuestPlayer.login(host);
        Activity game = host.launch(Activity.class, null);
        IXBEVEL.gamedreamerADInit(game);
        HashMap<String, String> server = new HashMap<>();
        server.put("serverCode", SERVER);
        // The callback is ignored. The wait below notices completion when GDAppInfo holds a
        // server.
        IXBEVEL.gamedreamerCheckServer(game, server, s -> { });
        if (!host.pumpUntil(() -> GDAppInfo.getInstance().getServer(game) != null, 10000)) {
            // host.events is added to the message so a timeout shows what the app did meanwhile.
            throw new AssertionError("server check did not finish: " + host.events);
        }
        IXBEVEL.gamedreamerSaveRoleName(game, ROLE_ID, ROLE_NAME, "10");
        // Gives the save-role request time to run; nothing checks its result.
        host.pump(100);
        return game;
    }

    /**
     * Each test is a new start of the app: the SDK's process-wide objects (call guards, the billing
     * client and the pay managers, which keep the application of the start that made them) begin
     * anew, as in a new process.
     */
    public static void freshProcess() {
        // Each name must match the private static field exactly. A renamed field throws here, as
        // an IllegalStateException, and every test fails at start.
        reset(GDApiCallUtil.class, "sInstance");
        reset(BillingClientManager.class, "billingClientManager");
        reset(PayTransactionManager.class, "payTransactionManager");
        reset(PayMissManager.class, "payMissManager");
        reset(PayRequestManager.class, "payRequestManager");
        reset(OrderCacheDBManager.class, "orderCacheDBManager");
        reset(RePayTimeQuery.class, "rePayTimeQuery");
    }

    private static void reset(Class<?> cls, String field) {
        try {
            Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            // The receiver is null because the fields are static. Only the reference is cleared.
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A Play purchase as the store writes it, without an orderId when null; it is made a moment
     * after the order, as a player goes through the store's screens in between.
     */
    static Purchase purchase(String orderId, String productId, int state) {
        try {
            JSONObject json = new JSONObject();
            if (orderId != null) {
                json.put("orderId", orderId);
            }
            json.put("packageName", RuntimeEnvironment.getApplication().getPackageName());
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis() + 1000);
            json.put("purchaseState", state);
            // A random token per purchase, so no two purchases share one, even with the same order
            // id or none. A purchase without an order id is found by this token.
            json.put("purchaseToken", "token-" + UUID.randomUUID());
            json.put("quantity", 1);
            json.put("acknowledged", false);
            return new Purchase(json.toString(), "signature");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Google Play's answer to the purchase flow, handed to the listener the BillingClient calls. */
    static void playAnswers(int responseCode, Purchase... purchases) {
        try {
            // Reads the private listener field by name from the instance getInstance returns for
            // the application.
            Field f = BillingClientManager.class.getDeclaredField("purchasesUpdatedListener");
            f.setAccessible(true);
            PurchasesUpdatedListener listener = (PurchasesUpdatedListener) f.get(
                    BillingClientManager.getInstance(RuntimeEnvironment.getApplication()));
            // No purchases are passed as a null list, not an empty one, so a bare response code
            // reaches the listener with null.
            List<Purchase> list = purchases.length == 0 ? null : new ArrayList<>();
            if (list != null) {
                Collections.addAll(list, purchases);
            }
            listener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(responseCode).build(), list);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Google Play's answer that it consumed the purchase with this token, handed to what the
     * BillingClient's consume listener calls.
     */
    static void playConsumed(String purchaseToken) {
        try {
            // Calls the consume result handler directly with OK, so no consume request is made.
            // The name and the (BillingResult, String) parameters must match exactly.
            Method m = BillingClientManager.class.getDeclaredMethod("handlerConsumeResult",
                    BillingResult.class, String.class);
            m.setAccessible(true);
            m.invoke(BillingClientManager.getInstance(RuntimeEnvironment.getApplication()),
                    BillingResult.newBuilder().setResponseCode(OK).build(), purchaseToken);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
