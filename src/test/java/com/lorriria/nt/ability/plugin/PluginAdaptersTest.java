package com.lorriria.nt.ability.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.gd.bwcjandroid.AppHost;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorriria.PluginHostActivity;
import com.lorriria.Reply;
import com.lorriria.core.Emitter;
import com.lorriria.nt.ability.plugin.adpter.google.GoogleBilling;
import com.lorriria.nt.ability.plugin.adpter.google.PurchaseBean;
import com.lorriria.nt.ability.plugin.login.PluginAdapter_login_oneclick;
import com.lorriria.nt.ability.plugin.login.PluginAdapter_login_vk;
import com.lorriria.nt.ability.plugin.login.Plugin_login;
import com.lorriria.nt.ability.plugin.one_sentence.PluginAdapter_tencent;
import com.lorriria.nt.ability.plugin.one_sentence.Plugin_tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * L3 speech to text, L4 one-click phone login, L5 VK login, L6 Play billing helper: a host app
 * calls each adapter's public API; the outside SDKs answer through their stand-ins (nothing
 * recognised, no token) or for real (VK, Play billing: no store on this device).
 */
@RunWith(RobolectricTestRunner.class)
public class PluginAdaptersTest {

    @Test
    public void speechToTextRecordsThenAnswersNothingRecognised() {
        AppHost host = new AppHost();
        Activity activity = host.launch(PluginHostActivity.class, null);
        PluginAdapter_tencent tencent = new PluginAdapter_tencent();
        tencent.plugin = new Plugin_tencent();
        tencent.init(activity);

        Plugin_tencent.Opt_start opt = new Plugin_tencent.Opt_start();
        opt.engSerViceType = "16k_zh";
        opt.hotwordId = "";
        Reply<Plugin_tencent.Result_start> started = new Reply<>();
        tencent.start(activity, opt, started);
        // Start answers late: nothing has come before the host's looper runs.
        assertEquals(0, started.count);
        // Pumping 600 ms runs the delayed start, which then answers status 1.
        host.pump(600);
        assertEquals(1, started.result.status);

        Reply<Plugin_tencent.Result_stop> stopped = new Reply<>();
        tencent.stop(activity, new Plugin_tencent.Opt_stop(), stopped);
        assertEquals(1, stopped.count);
        // Nothing was recognised, so stop answers at once with an error whose code is the text
        // init mapped for 30005.
        assertEquals("recognize result is null", stopped.msg.code);

        // a stop before the delayed start cancels it and is answered at once
        Reply<Plugin_tencent.Result_start> early = new Reply<>();
        // Stop is called before any pump, so the pending start is cancelled: early never answers.
        tencent.start(activity, opt, early);
        Reply<Plugin_tencent.Result_stop> stoppedEarly = new Reply<>();
        tencent.stop(activity, new Plugin_tencent.Opt_stop(), stoppedEarly);
        host.pump(600);
        assertEquals(0, early.count);
        assertEquals(1, stoppedEarly.count);
    }

    @Test
    public void oneClickLoginReportsNoTokenThroughItsEvent() {
        AppHost host = new AppHost();
        Activity activity = host.launch(PluginHostActivity.class, null);
        PluginAdapter_login_oneclick oneclick = new PluginAdapter_login_oneclick();
        oneclick.plugin = new Plugin_login();
        oneclick.init(activity);
        final List<JsonObject> events = new ArrayList<>();
        // Login results arrive through this emitter event, not the login callback, which stays
        // unanswered.
        oneclick.plugin.emitter.on("oneClickLoginEvent",
                (String event, Object data, Emitter self) -> events.add(new Gson().toJsonTree(data).getAsJsonObject()));

        Plugin_login.Opt_login opt = new Plugin_login.Opt_login();
        opt.align = "full";
        opt.thirdLogin = true;
        opt.loginTypes = new Plugin_login.LoginType[]{loginType("qq"), loginType("wx"), loginType("account")};
        opt.lastLoginType = "wx";
        opt.lastLoginText = "上次登入";
        opt.themeColor = "#FF5500";
        opt.logBtnText = "本機號碼一鍵登入";
        opt.switchBtnText = "其他方式登入";
        opt.privacyCheckAlert = "請先同意隱私協議";
        Reply<Plugin_login.Result_login> login = new Reply<>();
        oneclick.login(activity, opt, login);
        host.pump(100);
        // A second login with other layout options; each login call emits one event.
        opt.align = "bottom";
        opt.titleText = "登入";
        opt.titlePosition = "left";
        oneclick.login(activity, opt, login);
        host.pump(100);

        assertEquals(2, events.size());
        for (JsonObject event : events) {
            assertEquals("oneClick", event.get("type").getAsString());
            assertEquals("600011", event.get("errCode").getAsString());
            assertEquals("获取token失败", event.get("err").getAsString());
            assertFalse(event.get("privacyState").getAsBoolean());
        }
        // The login callback never answers, whatever the event says.
        assertEquals(0, login.count);
    }

    @Test
    public void vkLoginNeedsTheVkAppAndReportsItsRefusal() {
        AppHost host = new AppHost();
        PluginHostActivity activity = host.launch(PluginHostActivity.class, null);
        PluginAdapter_login_vk vk = new PluginAdapter_login_vk();
        vk.plugin = new Plugin_login();
        vk.init(activity);

        Reply<Plugin_login.Result_login> notInstalled = new Reply<>();
        // Without the VK app the login fails at once, before any pump.
        vk.login(activity, new Plugin_login.Opt_login(), notInstalled);
        assertEquals("vk_not_install", notInstalled.msg.code);

        // with the VK app installed, VK's sign-in is asked of it
        String vkApp = "com.vkontakte.android";
        PackageInfo vkPackage = new PackageInfo();
        vkPackage.packageName = vkApp;
        vkPackage.applicationInfo = new ApplicationInfo();
        vkPackage.applicationInfo.packageName = vkApp;
        // The package manager must know the VK package and an activity that handles SDK_AUTH, or
        // the auth intent would not resolve.
        shadowOf(activity.getPackageManager()).installPackage(vkPackage);
        ComponentName authActivity = new ComponentName(vkApp, vkApp + ".AuthActivity");
        IntentFilter authFilter = new IntentFilter("com.vkontakte.android.action.SDK_AUTH");
        authFilter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(authActivity);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(authActivity, authFilter);
        // Same action and package as the intent the adapter starts, so receiveResult matches its
        // pending request.
        Intent authIntent = new Intent("com.vkontakte.android.action.SDK_AUTH");
        Reply<Plugin_login.Result_login> login = new Reply<>();
        vk.login(activity, new Plugin_login.Opt_login(), login);
        host.pump(100);
        assertTrue(host.happened("outside app com.vkontakte.android.action.SDK_AUTH"));

        // the VK app answers without a token; it reaches the adapter through the host's activity result
        shadowOf(activity).receiveResult(authIntent.setPackage(vkApp), Activity.RESULT_CANCELED, new Intent());
        host.pump(100);
        assertEquals("vk_login_error", login.msg.code);
        assertEquals("error_code=1", login.msg.msg);
    }

    @Test
    public void billingWithoutAStoreRefusesAndHandsOnPurchasesGivenToIt() throws Exception {
        AppHost host = new AppHost();
        Activity activity = host.launch(PluginHostActivity.class, null);
        GoogleBilling billing = new GoogleBilling();
        final List<String> updates = new ArrayList<>();
        billing.setPurchasesUpdatedListener((result, list) -> updates.add(result.getResponseCode() + " " + list.size()));
        final List<String> consumed = new ArrayList<>();
        billing.setConsumeResponseListener((result, token) -> consumed.add(result.getResponseCode() + " " + token));
        final List<Integer> setup = new ArrayList<>();
        billing.initialize(activity, new GoogleBilling.InitializeCallback() {
            @Override
            public void onResult(BillingResult billingResult) {
                setup.add(billingResult.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                setup.add(-1);
            }
        });
        // Setup answers asynchronously; with no store it reports BILLING_UNAVAILABLE and never a
        // disconnect (-1).
        host.pump(300);
        assertEquals(Collections.singletonList(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE), setup);

        // no Play Store: 10001; a Play Store but no billing connection: 10000
        final List<List<PurchaseBean>> owned = new ArrayList<>();
        // With no connection the query answers an empty list during the call.
        billing.queryAllPurchases(owned::add, false);
        assertEquals(Collections.singletonList(Collections.<PurchaseBean>emptyList()), owned);
        // Purchase failures reach the updates listener rather than being thrown; each call adds
        // one entry.
        billing.querySkuDetailsAndPurchaseAsync(activity, "gem_60", "user-1", "server-1");
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(store);
        billing.querySkuDetailsAndPurchaseAsync(activity, "gem_60", "user-1", "server-1");
        assertEquals(Arrays.asList("10001 0", "10000 0"), updates);

        // a purchase the store hands in reaches the listener, and reads as a PurchaseBean
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1234\",\"packageName\":\"com.touchboxs.twbwcj\","
                + "\"productId\":\"gem_60\",\"purchaseTime\":1700000000000,\"purchaseState\":0,"
                + "\"purchaseToken\":\"token-1\",\"acknowledged\":false}", "signature");
        // The listener method is called directly, as the billing client would: code 0 (OK) and one
        // purchase.
        billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase));
        assertEquals("0 1", updates.get(2));
        // The second argument is null; only the purchase's own fields are checked.
        PurchaseBean bean = billing.billPurchaseToBean(purchase, null);
        assertEquals("gem_60", bean.getSku());
        assertEquals("token-1", bean.getPurchaseToken());
        assertEquals(Purchase.PurchaseState.PURCHASED, bean.getPurchaseState());
        // it cannot be consumed without a billing connection
        billing.consumeAsync(bean);
        // The consume failure carries code 10000 and an empty token, not token-1.
        assertEquals(Collections.singletonList("10000 "), consumed);
    }

    /**
     * A login type with only its type set.
     */
    private static Plugin_login.LoginType loginType(String type) {
        Plugin_login.LoginType loginType = new Plugin_login.LoginType();
        loginType.type = type;
        return loginType;
    }
}
