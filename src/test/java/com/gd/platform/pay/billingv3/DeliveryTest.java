package com.gd.platform.pay.billingv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.Purchase;
import com.gd.backend.Backend;
import com.gd.bwcjandroid.AppHost;
import com.gd.platform.dto.GDReplenishmentListData;
import com.gd.platform.pay.billingv3.db.OrderCacheDBManager;
import com.gd.platform.pay.billingv3.dto.GDItem;
import com.gd.platform.pay.billingv3.listener.PlatformItemListener;
import com.gd.platform.pay.billingv3.listener.PlatformOrderListener;
import com.gd.platform.pay.billingv3.listener.PlatformPayListener;
import com.gd.platform.pay.billingv3.service.PayRequestManager;
import com.gd.platform.pay.billingv3.util.OrderCacheData;
import com.gd.sdk.IXBEVEL;
import com.gd.sdk.dto.GDGpPayItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Delivery of paid Google Play purchases to the game's server: the purchase of an order (what the
 * purchase screen does once Google Play has sold the product, which needs a store and so cannot
 * run here up to that point), and S13 missed purchases, which Google Play reports again later and
 * which are resent once consumed.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {

    private static final String COIN60 = "com.touchboxs.twbwcj.coin60";

    private AppHost host;
    private Activity game;
    private PayRequestManager server;
    /**
     * Holds the latest order id or server answer from a callback. Callers read it right after
     * order() or deliver() return.
     */
    private String answer;

    @Before
    public void setUp() {
        host = new AppHost();
        game = PayPlayer.start(host);
        server = PayRequestManager.getInstance(game);
    }

    /** The item, its order and the order's row in order.db, as the purchase screen makes them. */
    private GDItem order(String proItemId) {
        GDItem[] item = new GDItem[1];
        server.getItemData(proItemId, null, new PlatformItemListener() {
            @Override
            public void onPlatformItem(List<GDGpPayItem> list) {
                // Only the first item is used. The JSON round trip turns the GDGpPayItem the
                // listener gets into the GDItem the order request takes.
                item[0] = JSON.parseObject(JSON.toJSONString(list.get(0)), GDItem.class);
            }

            @Override
            public void onPlatformItemError(String msg) {
            }
        });
        // The result is not checked: if no item arrives within 5 s, item[0] stays null and the
        // next line throws.
        host.pumpUntil(() -> item[0] != null, 5000);
        // The order and its row carry this type, and deliver sends the same "purchase".
        item[0].setPurchaseType("purchase");
        server.getPurchaseOrder(item[0], new PlatformOrderListener() {
            @Override
            public void onPlatformOrder(String gdOrderId, GDItem gpItem) {
                OrderCacheData row = new OrderCacheData();
                row.setGdItemId(gpItem.getGameItemId());
                row.setGoogleProductId(gpItem.getProductid());
                row.setPurchaseType(gpItem.getPurchaseType());
                row.setGdOrderId(gdOrderId);
                row.setPlatformCurrencyAmount(gpItem.getAmount());
                row.setConsumeBeforeDelivery(gpItem.getConsumeType() == 0);
                // The row is written as the purchase screen writes it before the store opens.
                // deliver fills in the purchase later through updateByPurchase.
                OrderCacheDBManager.getInstance(game).buildOrder(row);
                answer = gdOrderId;
            }

            @Override
            public void onPlatformRefundOrder(String gdOrderId, GDReplenishmentListData data) {
            }

            @Override
            public void onPlatformOrderError(String msg) {
            }
        });
        // This is cleared after the request is made, so the order callback must arrive while
        // pumping. A callback made during getPurchaseOrder would be erased here, and the wait
        // would time out.
        answer = null;
        host.pumpUntil(() -> answer != null, 5000);
        return item[0];
    }

    /** The purchase of the order recorded and sent for delivery; the server's answer as the purchase screen gets it. */
    private JSONObject deliver(Purchase purchase, String gdOrderId) {
        // The row must hold the purchase before delivery, so that queryByGoogleOrderId finds it
        // afterwards by the purchase's order id.
        OrderCacheDBManager.getInstance(game).updateByPurchase(purchase, "purchase");
        answer = null;
        server.payWithPurchaseType("purchase", purchase, gdOrderId, new PlatformPayListener() {
            @Override
            public void onSuccess(String json) {
                answer = json;
            }

            @Override
            public void onFail(String error) {
                // A failure also sets answer, so it ends the wait instead of running out the 5 s.
                answer = "fail " + error;
            }
        });
        host.pumpUntil(() -> answer != null, 5000);
        return JSON.parseObject(answer);
    }

    @Test
    public void aPaidPurchaseIsDeliveredOnceToItsOrder() {
        order("1");
        // Kept in its own variable because every order() call overwrites answer.
        String firstOrder = answer;
        Purchase paid = PayPlayer.purchase("GPA.7001", COIN60, PayPlayer.PURCHASED);
        JSONObject delivered = deliver(paid, firstOrder);
        // fastjson reads the unquoted keys and single quotes. JSONObject equality compares
        // contents, so key order does not matter.
        assertEquals(JSON.parseObject("{state:true,point:60,gdOrderId:'" + firstOrder
                + "',gdItemId:'coin60',ad_currency:'TWD',ad_amount:'30'}"), delivered);
        assertTrue(OrderCacheDBManager.getInstance(game).queryByGoogleOrderId("GPA.7001").isDeliverySuccess());

        // the same purchase once more, for another order: refused
        order("1");
        // This is the same Purchase, with GPA.7001 as before. The server refuses it even though
        // the order is new.
        JSONObject refused = deliver(paid, answer);
        assertEquals(JSON.parseObject("{state:false,point:0,errorMessage:'此購買已發放'}"), refused);

        // a purchase without a Google order id (Google Play's test purchases) is known by its token
        order("1");
        String thirdOrder = answer;
        Purchase test = PayPlayer.purchase(null, COIN60, PayPlayer.PURCHASED);
        assertEquals(Boolean.TRUE, deliver(test, thirdOrder).getBoolean("state"));
        assertTrue(OrderCacheDBManager.getInstance(game)
                .queryByGoogleOrderId(OrderCacheDBManager.getGoogleOrderId(test)).isDeliverySuccess());
    }

    @Test
    public void aMissedPurchaseIsResentOnceGooglePlayHasConsumedIt() {
        // Google Play reports a paid purchase that no purchase screen is waiting for
        Purchase missed = PayPlayer.purchase("GPA.5001", COIN60, PayPlayer.PURCHASED);
        // No purchase screen is waiting for this answer, yet the purchase is stored as a row under
        // its order id and token.
        PayPlayer.playAnswers(PayPlayer.OK, missed);
        host.pump(300);
        OrderCacheData row = OrderCacheDBManager.getInstance(game).queryByGoogleOrderId("GPA.5001");
        assertNotNull(row);
        assertEquals(missed.getPurchaseToken(), row.getPurchaseToken());

        // without a store nothing is consumed, so checking purchases resends nothing yet
        Object lastResend = Backend.lastRequest("/google/pay4missNew");
        IXBEVEL.gamedreamerCheckPurchase(game);
        host.pump(500);
        assertEquals(lastResend, Backend.lastRequest("/google/pay4missNew"));

        // once Google Play has consumed it, it is resent and delivered, and its row is done with
        PayPlayer.playConsumed(missed.getPurchaseToken());
        // The row disappears only after the resend is delivered, so waiting for an empty table
        // also waits for the resend.
        host.pumpUntil(() -> OrderCacheDBManager.getInstance(game).queryAll().isEmpty(), 5000);
        assertEquals(COIN60, Backend.lastRequest("/google/pay4missNew").get("productId"));
        assertEquals(PayPlayer.ROLE_ID, Backend.lastRequest("/google/pay4missNew").get("roleid"));
        assertTrue(OrderCacheDBManager.getInstance(game).queryAll().isEmpty());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked; broadcasts sent earlier in the test are not.
        assertEquals("replenishment_action", broadcasts.get(broadcasts.size() - 1).getAction());
    }
}
