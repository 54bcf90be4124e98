package com.gd.platform.pay.billingv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.gd.backend.Backend;
import com.gd.bwcjandroid.AppHost;
import com.gd.platform.pay.billingv3.db.OrderCacheDBManager;
import com.gd.platform.pay.billingv3.service.BillingServices;
import com.gd.platform.pay.billingv3.service.PayMainServices;
import com.gd.sdk.IXBEVEL;
import com.gd.sdk.listener.GamedreamerPayResultAndFinishListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * S12 gamedreamerSinglePay: the item from the server, the Google Play purchase screen and the
 * answers Google Play may give. Under Robolectric no store is bound, so a purchase ends unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class SinglePayTest {

    private static final String COIN60 = "com.touchboxs.twbwcj.coin60";

    private AppHost host;
    private Activity game;
    /** What the game's pay listener heard: "result true 60", "finish". */
    private final List<String> heard = new ArrayList<>();

    private final GamedreamerPayResultAndFinishListener listener = new GamedreamerPayResultAndFinishListener() {
        @Override
        public void onPayResult(boolean state, int point) {
            heard.add("result " + state + " " + point);
        }

        @Override
        public void onFinish() {
            heard.add("finish");
        }
    };

    @Before
    public void setUp() {
        host = new AppHost();
        game = PayPlayer.start(host);
    }

    /**
     * Waits until the purchase screen exists and its dialog shows, then 300 ms more for the flow
     * to settle. extend_data is always "order-7".
     */
    private void buy(String proItemId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("proItemid", proItemId);
        params.put("extend_data", "order-7");
        IXBEVEL.gamedreamerSinglePay(game, params, listener);
        host.pumpUntil(() -> host.find(BillingServices.class) != null && host.topDialog() != null, 5000);
        host.pump(300);
    }

    @Test
    public void withoutAStoreAPurchaseEndsUnpaidForBothListenerKinds() {
        // Taken before any purchase, so the last assertion can show that no order request
        // followed.
        Object lastOrder = Backend.lastRequest("/google/order");
        // the plain pay listener hears that the purchase failed
        HashMap<String, String> params = new HashMap<>();
        params.put("proItemid", "1");
        params.put("extend_data", "order=7&coins=60");
        List<String> plain = new ArrayList<>();
        IXBEVEL.gamedreamerSinglePay(game, params, (state, point) -> plain.add(state + " " + point));
        host.pumpUntil(() -> host.topDialog() != null && host.find(BillingServices.class) != null, 5000);
        host.pump(300);
        assertEquals("1", Backend.lastRequest("/item/get/itemList").get("proItemid"));
        assertEquals("order=7&coins=60", Backend.lastRequest("/item/get/itemList").get("extendData"));
        // A single pay opens BillingServices directly, never PayMainServices.
        assertNull(host.find(PayMainServices.class));
        // The event holds the screen name followed by its intent extras.
        assertTrue(host.happened("screen BillingServices {PROXY_INTENT_DATA={GDGpPayItem="));
        assertTrue(host.events.toString(), host.happened("dialog: Billing service unavailable on device."));
        host.click("gd_gp_pay_ok");
        assertNull(host.find(BillingServices.class));
        assertEquals("[false 0]", plain.toString());

        // the pay-result-and-finish listener hears that the flow is over and that it failed
        host.pump(1000);
        buy("1");
        host.click("gd_gp_pay_ok");
        assertNull(host.find(BillingServices.class));
        // finish is heard before the result.
        assertEquals("[finish, result false 0]", heard.toString());
        // The plain listener heard nothing more: each flow reports only to its own listener.
        assertEquals("[false 0]", plain.toString());
        // no order was made for a purchase that never started
        assertEquals(lastOrder, Backend.lastRequest("/google/order"));
    }

    @Test
    public void noAnswerCancelledFailedAndPendingAnswersOfGooglePlay() {
        // no answer within the purchase time limit (180 s): the screen closes, and the game hears
        // of it once
        buy("1");
        // 181 s passes the 180 s limit by one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        host.pump(300);
        assertNull(host.find(BillingServices.class));
        // Ten more seconds, to show that no late second report arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // A timeout reports only finish, with no result.
        assertEquals("[finish]", heard.toString());

        // cancelled: the purchase screen closes and the game hears that it failed
        heard.clear();
        host.pump(1000);
        buy("1");
        PayPlayer.playAnswers(BillingClient.BillingResponseCode.USER_CANCELED);
        host.pump(300);
        assertNull(host.find(BillingServices.class));
        assertEquals("[finish, result false 0]", heard.toString());

        // failed: the same, once, also after the purchase time limit has passed
        heard.clear();
        host.pump(1000);
        buy("1");
        PayPlayer.playAnswers(BillingClient.BillingResponseCode.ERROR);
        host.pump(300);
        assertNull(host.find(BillingServices.class));
        // 200 s is past the limit, yet the earlier error answer stays the only report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
        assertEquals("[finish]", heard.toString());

        // pending: nothing is recorded or delivered until Google Play reports it paid
        heard.clear();
        // No purchase screen is open; a pending purchase still creates no row and reaches no
        // listener.
        PayPlayer.playAnswers(PayPlayer.OK, PayPlayer.purchase("GPA.3301", COIN60, PayPlayer.PENDING));
        host.pump(500);
        assertTrue(OrderCacheDBManager.getInstance(game).queryAll().isEmpty());
        assertEquals("[]", heard.toString());
    }
}
