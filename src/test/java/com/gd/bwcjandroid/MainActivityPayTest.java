package com.gd.bwcjandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gd.backend.Backend;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.activity.GuestPlayer;
import com.gd.platform.pay.billingv3.PayPlayer;
import com.gd.platform.pay.billingv3.service.BillingServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A6: the game's "pay" and "getLocalCurrency" messages, for a player logged in on a server with
 * a role. Under Robolectric no Google Play store is bound, so a purchase ends unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPayTest {

    @Test
    public void payAndLocalCurrencyWithoutAStore() {
        AppHost host = new AppHost();
        PayPlayer.freshProcess();
        GuestPlayer.login(host);
        MainActivity main = host.launch(MainActivity.class, null);
        host.pump(3000);
        host.j2n("{\"event\":\"checkServer\",\"data\":{\"serverCode\":\"" + PayPlayer.SERVER + "\"}}");
        // The wait's result is not asserted; if checkServer never takes effect, the pay assertions
        // below fail instead.
        host.pumpUntil(() -> GDAppInfo.getInstance().getServer(main) != null, 5000);
        host.j2n("{\"event\":\"roleSelection\",\"data\":{\"roleId\":\"" + PayPlayer.ROLE_ID
                + "\",\"roleName\":\"" + PayPlayer.ROLE_NAME + "\",\"roleLevel\":\"10\"}}");
        // Counted after setup, so index replies is the first N2J caused by pay.
        int replies = host.n2j().size();

        host.j2n("{\"event\":\"pay\",\"data\":{\"proItemId\":\"1\",\"ext\":\"order-9\"}}");
        host.pumpUntil(() -> host.find(BillingServices.class) != null && host.topDialog() != null, 5000);
        host.pump(300);
        // The game's proItemId goes to the item list request as proItemid, and ext goes as
        // extendData.
        assertEquals("1", Backend.lastRequest("/item/get/itemList").get("proItemid"));
        assertEquals("order-9", Backend.lastRequest("/item/get/itemList").get("extendData"));
        assertTrue(host.happened("dialog: Billing service unavailable on device."));
        host.click("gd_gp_pay_ok");
        // Confirming the dialog closes the billing screen and returns to the game.
        assertNull(host.find(BillingServices.class));
        assertEquals(MainActivity.class, host.top().getClass());
        // the game hears that the purchase failed
        host.pumpUntil(() -> host.n2j().size() > replies, 3000);
        // Matched by pattern because the reply may carry more fields; status 0 is the failed
        // purchase.
        assertTrue(host.n2j().get(replies), host.n2j().get(replies).matches(".*\"event\":\"pay\".*\"status\":0.*"));

        host.j2n("{\"event\":\"getLocalCurrency\",\"data\":{}}");
        host.pumpUntil(() -> host.n2j().size() > replies + 1, 3000);
        // Without a store there are no local prices, so the whole reply is exactly status 0.
        assertEquals("{\"event\":\"getLocalCurrency\",\"data\":{\"status\":0}}", host.n2j().get(replies + 1));
    }
}
