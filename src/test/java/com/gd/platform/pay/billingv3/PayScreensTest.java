package com.gd.platform.pay.billingv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.gd.backend.Backend;
import com.gd.bwcjandroid.AppHost;
import com.gd.platform.activity.GdGooglePlayActivity;
import com.gd.platform.activity.GdPayActivity;
import com.gd.platform.activity.GdReplenishmentActivity;
import com.gd.platform.activity.GdReplenishmentDetailActivity;
import com.gd.platform.pay.billingv3.db.OrderCacheDBManager;
import com.gd.sdk.IXBEVEL;
import com.gd.sdk.activity.GdWPActivity;
import com.gd.sdk.listener.GamedreamerLocalInfoListener;
import com.gd.sdk.util.GDController;
import com.gd.utils.ResLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

/**
 * The pay screens around Google Play's purchase screen: S11 the pay menu (gamedreamerPay) and web
 * pay (gamedreamerWebPay, GdWPActivity and its JavaScript bridge), S13 local prices
 * (gamedreamerLocalInfo) and S14 the refund repayment screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {

    private AppHost host;
    private Activity game;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        host = new AppHost();
        game = PayPlayer.start(host);
    }

    private String text(String idName) {
        return ((TextView) host.view(idName)).getText().toString();
    }

    /** The query of a web pay link, Base64 in its "upcode" parameter. */
    private static String upcode(String url) {
        return new String(Base64.decode(url.substring(url.indexOf("upcode=") + 7), Base64.DEFAULT));
    }

    @Test
    public void thePayMenuOffersTheServersChannels() {
        HashMap<String, String> params = new HashMap<>();
        params.put("level", "10");
        IXBEVEL.gamedreamerPay(game, params, (state, point) -> heard.add(state + " " + point));
        host.pumpUntil(() -> host.find(GdPayActivity.class) != null, 3000);
        GridView channels = (GridView) host.view("gd_pay_list");
        host.pumpUntil(() -> channels.getAdapter() != null, 5000);
        assertEquals("1", Backend.lastRequest("/payChannel/getGamePayChannel").get("servercode"));
        assertEquals("10", Backend.lastRequest("/payChannel/getGamePayChannel").get("level"));
        assertEquals("角色：" + PayPlayer.ROLE_NAME, text("gd_pay_rolename"));
        assertEquals(2, channels.getAdapter().getCount());

        // web pay: the channel's page with the player's server and role
        channels.performItemClick(channels.getAdapter().getView(1, null, channels), 1, 1);
        host.pumpUntil(() -> host.find(GdWPActivity.class) != null, 3000);
        String url = host.find(GdWPActivity.class).getIntent().getStringExtra("URL");
        assertTrue(url, url.startsWith("https://gamepoint.platform-p.example/Google.android/index.jsp?m=game-app-item&upcode="));
        assertTrue(upcode(url), upcode(url).startsWith("tid=2&servercode=1&roleid=" + PayPlayer.ROLE_ID
                + "&rolename=%E5%8B%87%E8%80%85&"));
        host.click("gd_header_close");
        assertNull(host.find(GdWPActivity.class));

        // Google Play's list needs Google Play services, which this device lacks
        channels.performItemClick(channels.getAdapter().getView(0, null, channels), 0, 0);
        host.pump(300);
        assertTrue(host.happened("screen GdGooglePlayActivity"));
        assertNull(host.find(GdGooglePlayActivity.class));
        assertTrue(host.happened("toast: GooglePlayServices is unavailable"));
        assertEquals(GdPayActivity.class, host.top().getClass());
        assertEquals("[]", heard.toString());
    }

    @Test
    public void theWebPayPageReportsThePaymentThroughItsBridge() {
        HashMap<String, String> params = new HashMap<>();
        params.put("proItemid", "1");
        params.put("level", "10");
        IXBEVEL.gamedreamerWebPay(game, params, (state, point) -> heard.add(state + " " + point));
        host.pumpUntil(() -> host.find(GdWPActivity.class) != null, 3000);
        GdWPActivity page = host.find(GdWPActivity.class);
        String url = page.getIntent().getStringExtra("URL");
        assertTrue(upcode(url), upcode(url).startsWith("itemcode=1&servercode=1&servername="));
        assertTrue(upcode(url), upcode(url).contains("&roleid=" + PayPlayer.ROLE_ID + "&level=10&"));
        WebView web = (WebView) host.view("gd_third_webview");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // the page's own calls on the bridge it was given
        GdWPActivity bridge = (GdWPActivity) shadowOf(web).getJavascriptInterface("IxbeVelCall");
        bridge.SendPayResult(60);
        host.pump(100);
        assertEquals("[true 60]", heard.toString());
        bridge.notify("pch-result", "{\"data\":{\"orderid\":\"W1\",\"currency\":\"TWD\",\"amount\":150,\"epoint\":30}}");
        host.pump(100);
        assertEquals("[true 60, true 30]", heard.toString());

        // a failed image asks for no retry; the page itself failing does
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onReceivedError(web, request(url + "logo.png", false), LOAD_ERROR);
        host.pump(100);
        assertNull(host.topDialog());
        client.onReceivedError(web, request(url, true), LOAD_ERROR);
        host.pump(100);
        assertTrue(host.happened("dialog: 頁面載入失敗"));
        host.topDialog().dismiss();
        bridge.close();
        host.pump(300);
        assertNull(host.find(GdWPActivity.class));
    }

    @Test
    public void theCreditCardPageHidesItsLoadingWhenThePageSaysItEntered() throws Exception {
        GDController.getInstance().handlerResult(28, "{\"pmtty\":2,\"pmttrdlk\":\"https://pay.example/cc\"}");
        host.pumpUntil(() -> host.find(GdWPActivity.class) != null, 3000);
        WebView web = (WebView) host.view("gd_third_webview");
        assertEquals("https://pay.example/cc", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://pay.example/cc");
        GdWPActivity bridge = (GdWPActivity) shadowOf(web).getJavascriptInterface("WebViewApp");
        // the page calls the bridge on the WebView's own thread
        FutureTask<Void> enter = new FutureTask<>(() -> bridge.notify("enter-page"), null);
        new Thread(enter).start();
        enter.get();
        host.pump(100);
        assertEquals(View.GONE, host.view("progress_bar").getVisibility());
    }

    private static final WebResourceError LOAD_ERROR = new WebResourceError() {
        @Override
        public int getErrorCode() {
            return WebViewClient.ERROR_HOST_LOOKUP;
        }

        @Override
        public CharSequence getDescription() {
            return "net::ERR_NAME_NOT_RESOLVED";
        }
    };

    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    @Test
    public void localPricesComeFromTheServersItemsAndGooglePlay() {
        IXBEVEL.gamedreamerLocalInfo(game, new GamedreamerLocalInfoListener() {
            @Override
            public void onLocalInfo(HashMap<String, Object> prices) {
                heard.add("prices " + prices);
            }

            @Override
            public void onFail(String msg) {
                heard.add(msg);
            }
        });
        host.pumpUntil(() -> !heard.isEmpty(), 3000);
        assertEquals("bwcj", Backend.lastRequest("/item/distAmtItem").get("gamecode"));
        // the store's prices would follow; without a store Google Play is unavailable
        assertEquals("[Fail:Billing service unavailable on device.]", heard.toString());
    }

    @Test
    public void refundedOrdersAreShownForRepayment() {
        // a purchase of the player delivered (found unfinished, consumed, resent), then refunded by Google Play
        Purchase paid = PayPlayer.purchase("GPA.8001", "com.touchboxs.twbwcj.coin60", PayPlayer.PURCHASED);
        PayPlayer.playAnswers(PayPlayer.OK, paid);
        host.pump(100);
        PayPlayer.playConsumed(paid.getPurchaseToken());
        host.pumpUntil(() -> OrderCacheDBManager.getInstance(game).queryAll().isEmpty(), 5000);
        assertTrue(Backend.refunded("GPA.8001"));

        // what lies behind the refund check of the login: the repayment screen
        host.launch(GdReplenishmentActivity.class, null);
        host.pumpUntil(() -> text("gd_refund_number").startsWith("1"), 5000);
        assertEquals("1" + ResLoader.getString(game, "gd_replenishment_order_number"), text("gd_refund_number"));
        assertEquals("TWD 30", text("gd_replenishment_amount"));
        assertEquals(View.VISIBLE, host.view("gd_replenishment_lin").getVisibility());
        assertEquals(View.INVISIBLE, host.view("gd_replenishment_start_game").getVisibility());

        // later: the prompt to repay now or enter the game first
        host.click("gd_replenishment_later");
        host.pumpUntil(() -> host.happened("dialog: 您的帳號自 "), 5000);
        assertTrue(host.events.toString(), host.happened("dialog: 您的帳號自 "));
        // repay now: the list of refunded orders needs Google Play services, which this device lacks
        host.click("gd_replenishment_now");
        assertTrue(host.happened("screen GdReplenishmentDetailActivity"));
        assertNull(host.find(GdReplenishmentDetailActivity.class));
        assertTrue(host.happened("toast: GooglePlayServices is unavailable"));
        assertEquals(GdReplenishmentActivity.class, host.top().getClass());
    }
}
