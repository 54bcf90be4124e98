/*
 * Builds the billing requests a game client sends to its payment backend and reads their JSON
 * replies. Each request method gathers identifiers from GDAppInfo (user session and token, server,
 * role, game code, version, platform, language), signs them with an MD5 digest or packs them into
 * a Base64 authorization string, and puts them in a GDPostBean tagged with a numeric action code.
 * The method attaches its caller's objects (listener, item, order ids) as the bean's data and
 * passes the bean to the inherited jsonRequest. Replies come back through jsonRequestHandle, which
 * switches on the same action code and copies parsed fields into the inherited map; requestFailed
 * builds an error message instead. pay and subsPay send a gdOrderid, the same field that the 703
 * and 709 order replies are parsed from, so order creation comes before verification.
 */
package com.gd.platform.pay.billingv3.action;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.action.GDAction;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDPayLocalInfo;
import com.gd.platform.dto.GDReplenishmentListData;
import com.gd.platform.dto.GDServerInfo;
import com.gd.platform.pay.billingv3.dto.GDItem;
import com.gd.platform.pay.billingv3.listener.PlatformItemListener;
import com.gd.platform.pay.billingv3.listener.PlatformOrderListener;
import com.gd.platform.pay.billingv3.listener.PlatformPayListener;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDLog;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;
import com.gd.sdk.GDLib;
import com.gd.sdk.dto.GDGpPayItem;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.dto.GDRoleIdInfo;
import com.gd.utils.ResLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Relies on members inherited from GDAction: context, data, map, default_code and jsonRequest,
 * which every request method uses to send its bean.
 */
public class PayRequestAction extends GDAction {

    public PayRequestAction(Context context) {
        // The stored context is what every request method later passes to GDAppInfo to read app,
        // user, server and role info.
        super(context);
    }

    @Override
    public void jsonRequestHandle(JSONObject jsonObject, int action, int resultCode, GDPostBean postBean) {
        // The base handler runs first, then the bean's attached HashMap (listener, item, order
        // ids) is copied into data, so the objects attached by the request method travel with the
        // parsed result.
        super.jsonRequestHandle(jsonObject, action, resultCode, postBean);
        data.setTransData(postBean.getData());
        GDLog.log(action);
        // The result code is stored for every action, including 711 and 609, which have no case
        // below, so for those replies map holds only this code.
        map.put("code", resultCode);

        switch (action) {
            // 支付sku查询
            case 405:
                // The SKU list is parsed only on success; optString gives an empty string, not
                // null, when the "data" key is absent.
                if (resultCode == default_code)
                {
                    List<GDGpPayItem> gitems = JSON.parseArray(jsonObject.optString("data"),GDGpPayItem.class);
                    map.put("gditems", gitems);

                }
                break;
            // 初始化订单
            case 703:
            // Regular (703) and subscription (709) order creation replies share one shape: the new
            // order id arrives as gdOrderid and is stored under orderId.
            case 709:
                if (resultCode == default_code)
                {
                    String orderId = jsonObject.optString("gdOrderid");
                    map.put("orderId", orderId);
                }
                break;
            // 获取本地化币种数据
            case 666:
                // Each entry of the "data" array is mapped to GDPayLocalInfo, the reply to the 666
                // request that getLocalInfo sends.
                if (resultCode == default_code) {
                    List<GDPayLocalInfo> localinfos = JSON.parseArray(jsonObject.optString("data"),GDPayLocalInfo.class);
                    map.put("payLocalInfo", localinfos);
                }
                break;

            // 支付验证回调
            case 704:
            case 710:
                // For verification replies, default_code, 2503 and 2505 all count as carrying
                // point data; any other code stores only errorMsg and leaves the switch before
                // point, currency or amount are read.
                if (resultCode != default_code && resultCode != 2503 && resultCode != 2505) {
                    map.put("errorMessage", jsonObject.optString("errorMsg"));
                    break;
                }
                // optInt yields 0 when "epoint" is missing, so point is always put for the
                // accepted codes.
                int point = jsonObject.optInt("epoint");
                map.put("point", point);

                String current = jsonObject.optString("currency");
                String amount = jsonObject.optString("amount");
                // Currency and amount are put only when non-empty, so a missing ad_currency or
                // ad_amount key means the reply did not carry them.
                if (!current.isEmpty())
                    map.put("ad_currency", current);
                if (!amount.isEmpty())
                    map.put("ad_amount", amount);
                break;

            // The refund order reply (608, from getRefundOrder) is read like 703: gdOrderid is
            // stored under orderId.
            case 608:
                if (resultCode == default_code)
                {
                    String orderId = jsonObject.optString("gdOrderid");
                    map.put("orderId", orderId);
                }
                break;

        }
    }

    @Override
    public void requestFailed(VolleyError error, int action, GDPostBean postBean) {
        super.requestFailed(error, action, postBean);
        data.setTransData(postBean.getData());
        // code stays empty when Volley has no networkResponse, for example when no HTTP response
        // arrived at all.
        String code = "";
        if (error.networkResponse != null) {
            code = String.valueOf(error.networkResponse.statusCode);
        }
        String errorString = ResLoader.getString(context, "gd_network_fail");
        // Example: action 704 with an HTTP 500 gives "Code={704 500}", a newline, then the
        // localized gd_network_fail text; without a response it reads "Code={704 }".
        String message = String.format("Code={%s %s}\n%s", action, code, errorString);
        data.setMessage(message);
    }

    // 获取本地化数据
    public void getLocalInfo() {
        String gameCode = GDAppInfo.getInstance().getGameCode(context);
        String channel = "android";
        String timestamp = GDTimeUtil.getTimestamp();
        // The digest covers game code, channel, timestamp and LOGIN_KEY joined with no separators,
        // so changing the order or any part changes the signature.
        String signatureValue = gameCode + channel + timestamp
                + GDConfig.LOGIN_KEY;
        String signature = MD5.getMD5(signatureValue);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gamecode", gameCode);
        params.put("channel", channel);
        params.put("timestamp", timestamp);
        params.put("signature", signature);

        GDPostBean pb = new GDPostBean(GDConfig.GD_GET_LOCAL_INFO, 666, params);
        pb.setShowLoading(false);
        jsonRequest(pb);
    }

    // 获取支付SKUDetalis
    public void getItemInfo(String proItemid, String exdata, PlatformItemListener listener) {
        // Each missing piece (user, server, role) ends the method after a log line; no request is
        // sent and the listener is never called.
        GDInfoUser userInfo = GDAppInfo.getInstance().getUserInfo(context);
        if (userInfo == null) {
            GDLog.log("user null");
            return;
        }
        GDServerInfo serverInfo = GDAppInfo.getInstance().getServer(context);
        if (serverInfo == null) {
            GDLog.log("serverInfo null");
            return;
        }
        GDRoleIdInfo roleIdInfo = GDAppInfo.getInstance().getRoleInfo(context, userInfo.getUserid());
        if (roleIdInfo == null) {
            GDLog.log("roleIdInfo null");
            return;
        }

        String serverCode = serverInfo.getServercode();
        String roleId = roleIdInfo.getRoleId();
        String sessionId = userInfo.getSessionid();
        String token = userInfo.getToken();
        String gameCode = GDAppInfo.getInstance().getGameCode(context);
        String language = GDAppInfo.getInstance().getLanguage(context);
        String timestamp = GDTimeUtil.getTimestamp();
        String versionCode = GDAppInfo.getInstance().getVersionCode(context);
        String platform = GDAppInfo.getInstance().getPlatform(context);

        String channel = "android";
        String comefrom = "android";

        // Only these eleven values are signed, in this order. roleid, servername, rolename,
        // roleLevel, proItemid, extendData and scheme are sent but not covered by the signature.
        String signatureValue = sessionId + token + gameCode + serverCode
                + versionCode + language + platform + comefrom + channel
                + timestamp + GDConfig.LOGIN_KEY;
        String signature = MD5.getMD5(signatureValue);

        String serverName = serverInfo.getServerName();
        String roleName = roleIdInfo.getRoleName();
        String roleLevel = roleIdInfo.getLevel();
        String scheme = String.format("%s://", gameCode.toLowerCase());

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gamecode", gameCode);
        params.put("sessionid", sessionId);
        params.put("token", token);
        params.put("language", language);
        params.put("version", versionCode);
        params.put("servercode", serverCode);
        params.put("roleid", roleId);
        params.put("platform", platform);
        params.put("comefrom", comefrom);
        params.put("channel", channel);
        params.put("timestamp", timestamp);
        params.put("signature", signature);
        // Optional fields are added only when non-null, so the server sees them absent rather than
        // empty.
        if (proItemid != null)
            params.put("proItemid", proItemid);
        params.put("servername", serverName);
        params.put("rolename", roleName);
        if (roleLevel != null)
            params.put("roleLevel", roleLevel);

        if(exdata != null)
            params.put("extendData", exdata);

        params.put("scheme", scheme);

        GDPostBean pb = new GDPostBean(GDConfig.GD_GET_ITEM_LIST, 405, params);
        pb.setShowLoading(false);

        // This local map shadows the inherited data field. It rides on the bean and comes back
        // through setTransData in jsonRequestHandle or requestFailed.
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("platformItemListener", listener);
        // proItemid is kept in the bean data as well as sent, so the reply handling can tell which
        // product was asked for.
        if (proItemid != null)
            data.put("proItemid", proItemid);

        pb.setData(data);
        jsonRequest(pb);
    }

    // 获取初始化支付订单
    public void getOrderId(GDItem item, PlatformOrderListener listener) {
        GDInfoUser userInfo = GDAppInfo.getInstance().getUserInfo(context);
        if (userInfo == null) {
            GDLog.log("user null");
            return;
        }
        GDServerInfo serverInfo = GDAppInfo.getInstance().getServer(context);
        if (serverInfo == null) {
            GDLog.log("serverinfo null");
            return;
        }
        GDRoleIdInfo roleIdInfo = GDAppInfo.getInstance().getRoleInfo(context, userInfo.getUserid());
        if (roleIdInfo == null) {
            GDLog.log("roleIdInfo null");
            return;
        }

        String serverCode = serverInfo.getServercode();
        String roleId = roleIdInfo.getRoleId();
        String machineId = GDAppInfo.getInstance().getMachineID(context);
        String sessionId = userInfo.getSessionid();
        String token = userInfo.getToken();
        String gameCode = GDAppInfo.getInstance().getGameCode(context);
        // payType comes from getGameItemId() and becomes "" when that is null, which later keeps
        // payType out of the request; the itemid parameter comes from getId().
        String payType = (item.getGameItemId() == null) ? "" : item.getGameItemId();
        String gameItemId = item.getId();
        String timestamp = GDTimeUtil.getTimestamp();
        String versionCode = GDAppInfo.getInstance().getVersionCode(context);


        String priceCurrencyCode = item.priceCurrencyCode;
        String priceAmountMicros = item.priceAmountMicros;
        String signatureValue = "";
        String signature = "";
        String exData = item.getExtendData();
        // Two signature forms are used. With both price fields present, the Base64 currency code
        // and the micros amount are prepended to the shorter form; e.g. currency "USD" becomes
        // "VVNE" with NO_WRAP. If either field is null, only the shorter form is signed.
        if (priceAmountMicros != null && priceCurrencyCode != null) {
            String encodePriceCurrencyCode = Base64.encodeToString(priceCurrencyCode.getBytes(),  Base64.NO_WRAP);

            signatureValue = encodePriceCurrencyCode + priceAmountMicros
                    + machineId + sessionId + token + gameItemId + gameCode
                    + serverCode + "android" + timestamp + GDConfig.LOGIN_KEY;
            signature = MD5.getMD5(signatureValue);
        } else {
            signatureValue = machineId + sessionId + token + gameItemId + gameCode
                    + serverCode + "android" + timestamp + GDConfig.LOGIN_KEY;
            signature = MD5.getMD5(signatureValue);
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("machineid", machineId);
        params.put("sessionid", sessionId);
        params.put("token", token);
        params.put("gamecode", gameCode);
        params.put("itemid", gameItemId);
        params.put("comefrom", "android");
        // platform 下单传入
        params.put("platform", GDAppInfo.getInstance().getPlatform(context));
        params.put("timestamp", timestamp);
        params.put("signature", signature);
        params.put("servercode", serverCode);
        params.put("roleid", roleId);
        params.put("version", versionCode);
        params.put("language", GDAppInfo.getInstance().getLanguage(context));
        if (!payType.isEmpty())
            params.put("payType", payType);
        // cdata and amount are each sent whenever their own field is non-null, independently of
        // which signature form was chosen above.
        if (priceCurrencyCode != null) {
            String encodePriceCurrencyCode;
            // The same Base64 encoding as in the signature is used, so cdata matches the signed
            // value when both price fields are set.
            encodePriceCurrencyCode = Base64.encodeToString(priceCurrencyCode.getBytes(),  Base64.NO_WRAP);

            params.put("cdata", encodePriceCurrencyCode);
        }
        if (priceAmountMicros != null) {
            params.put("amount", priceAmountMicros);
        }
        if(exData != null)
            params.put("extendData", exData);


        GDPostBean pb = new GDPostBean(GDConfig.GD_GET_ORDER, 703, params);
        HashMap<String, Object> data = new HashMap<String, Object>();
        // The item and listener go only into the bean data, not into the request, for use when the
        // 703 reply is handled.
        data.put("item", item);
        data.put("platformOrderListener", listener);
        pb.setData(data);
        pb.setShowLoading(false);
        jsonRequest(pb);
    }

    // 验证
    public void pay(String sdkOriginal, String googleOrderId,
                    String gdOrderId, PlatformPayListener listener)
    {
        // serverInfo and sdkOriginal are used without null checks, so a server must be set and the
        // purchase payload present before this is called.
        GDServerInfo serverInfo = GDAppInfo.getInstance().getServer(context);

        String gameCode = GDAppInfo.getInstance().getGameCode(context);
        String serverCode = serverInfo.getServercode();
        String versionCode = GDAppInfo.getInstance().getVersionCode(context);
        String comeFrom = "android";
        String platform = GDAppInfo.getInstance().getPlatform(context);
        // authorization字符串
        String authorizationValue = gameCode + ":" + serverCode + ":" + versionCode + ":"
                + comeFrom + ":" + platform;
        // The authorization value is the colon-joined
        // gameCode:serverCode:versionCode:android:platform, Base64 encoded with NO_WRAP so no line
        // breaks enter the parameter. It stands in place of an MD5 signature for the verification
        // calls.
        String authorization = Base64.encodeToString(authorizationValue.getBytes(),  Base64.NO_WRAP);

        // The raw purchase payload is sent only in Base64 form under sdkOriginal.
        String encodeSdkOriginal = Base64.encodeToString(sdkOriginal.getBytes(),  Base64.NO_WRAP);

        // sdkStatus is always sent as "1" by every verification call in this class.
        String sdkStatus = "1";

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("authorization", authorization);
        params.put("sdkOriginal", encodeSdkOriginal);
        params.put("sdkStatus", sdkStatus);
        params.put("gdOrderid", gdOrderId);

        GDPostBean pb = new GDPostBean(GDConfig.GD_PAY, 704, params);
        pb.setShowLoading(false);
        // Error handling, service handling and retry are turned off for this bean, and 20000 is
        // passed to setTime, the same value used by the other verification and resend requests.
        pb.setHandlerError(false);
        pb.setHandlerService(false);
        pb.setShowRetry(false);
        pb.setTime(20000);

        HashMap<String, Object> data = new HashMap<String, Object>();
        // googleOrderId is never sent to the server; it only rides in the bean data alongside the
        // listener.
        data.put("googleOrderId", googleOrderId);
        data.put("platformPayListener", listener);
        pb.setData(data);

        jsonRequest(pb);
    }

    public void reSendCoinRequest(String sdkOriginal, String itemID, String uniqueID, String gdorderID)
    {
        // Any exception in building or sending the request is caught and only printed, so callers
        // get no signal that the resend failed.
        try{
            GDInfoUser userInfo = GDAppInfo.getInstance().getUserInfo(context);
            GDServerInfo serverInfo = GDAppInfo.getInstance().getServer(context);
            // Only a missing user stops the resend; a missing server or role is replaced by "NONE"
            // below, in both the authorization string and roleid.
            if (userInfo == null) {
                return;
            }

            String serverCode = (serverInfo == null) ? "NONE" : serverInfo.getServercode();
            GDRoleIdInfo roleIdInfo = GDAppInfo.getInstance().getRoleInfo(context, userInfo.getUserid());
            String roleId =  (roleIdInfo == null) ? "NONE" : roleIdInfo.getRoleId();

            String gameCode = GDAppInfo.getInstance().getGameCode(context);
            String versionCode = GDAppInfo.getInstance().getVersionCode(context);
            String comeFrom = "android";
            String platform = GDAppInfo.getInstance().getPlatform(context);
            // authorization字符串
            String authorizationValue = gameCode + ":" + serverCode + ":" + versionCode + ":"
                    + comeFrom + ":" + platform;
            String authorization = Base64.encodeToString(authorizationValue.getBytes(),  Base64.NO_WRAP);

            String encodeSdkOriginal = Base64.encodeToString(sdkOriginal.getBytes(),  Base64.NO_WRAP);

            String sdkStatus = "1";

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("authorization", authorization);
            // Unlike pay, the resend also carries machine id, session, token, role, product id and
            // timestamp, and sends the order id as orderId only when it is non-null.
            params.put("sdkOriginal", encodeSdkOriginal);
            params.put("sdkStatus", sdkStatus);

            params.put("machineid", GDAppInfo.getInstance().getMachineID(context));
            params.put("sessionid", userInfo.getSessionid());
            params.put("token", userInfo.getToken());
            params.put("roleid", roleId);
            params.put("productId", itemID);
            params.put("timestamp", GDTimeUtil.getTimestamp());
            if(gdorderID != null)
                params.put("orderId", gdorderID);


            // Action 711 has no case in jsonRequestHandle, so only the result code reaches map,
            // and no listener is attached here.
            GDPostBean pb = new GDPostBean(GDConfig.GD_PAY_MISS_NEW, 711, params);
            pb.setShowLoading(false);
            pb.setHandlerError(false);
            pb.setHandlerService(false);
            pb.setShowRetry(false);
            pb.setTime(20000);

            HashMap<String, Object> data = new HashMap<String, Object>();
            if(uniqueID != null)
                data.put("googleOrderId", uniqueID);
            pb.setData(data);

            jsonRequest(pb);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 获取初始化订阅订单
    public void getSubsOrderId(GDItem item, PlatformOrderListener listener) {
        GDInfoUser userInfo = GDAppInfo.getInstance().getUserInfo(context);
        if (userInfo == null) {
            GDLog.log("user null");
            return;
        }
        GDServerInfo serverInfo = GDAppInfo.getInstance().getServer(context);
        if (serverInfo == null) {
            GDLog.log("serverinfo null");
            return;
        }
        GDRoleIdInfo roleIdInfo = GDAppInfo.getInstance().getRoleInfo(context, userInfo.getUserid());
        if (roleIdInfo == null) {
            GDLog.log("roleIdInfo null");
            return;
        }

        String serverCode = serverInfo.getServercode();
        String roleId = roleIdInfo.getRoleId();
        String machineId = GDAppInfo.getInstance().getMachineID(context);
        String sessionId = userInfo.getSessionid();
        String token = userInfo.getToken();
        String gameCode = GDAppInfo.getInstance().getGameCode(context);
        // As in getOrderId, payType falls back to "" and is then left out of the request.
        String payType = (item.getGameItemId() == null) ? "" : item.getGameItemId();
        String gameItemId = item.getId();
        String timestamp = GDTimeUtil.getTimestamp();
        // item.skuDetails must be non-null here, as both the currency and the micros amount are
        // read from it directly.
        String gpCurrency = item.skuDetails.getPriceCurrencyCode();

        // Micros are divided by one million in float arithmetic, e.g. 4990000 micros gives about
        // 4.99.
        float priceAmount = (float) (item.skuDetails.getPriceAmountMicros() / (float)1000 / (float) 1000);
        // The value is formatted to two decimals with Locale.ENGLISH so the separator is always a
        // dot, then split on ".00" to drop a whole-number suffix: 4.99 stays "4.99", 5.0 becomes
        // "5.00" and then "5", and 12.5 stays "12.50".
        String gpPrice = String.format(Locale.ENGLISH, "%.2f", priceAmount).split("\\.00")[0];


        // Subscriptions always use the short signature form; gpCurrency and gpPrice are sent
        // unsigned.
        String signatureValue = machineId + sessionId + token + gameItemId
                + gameCode + serverCode + "android" + timestamp
                + GDConfig.LOGIN_KEY;
        String signature = MD5.getMD5(signatureValue);

        String exData = item.getExtendData();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("machineid", machineId);
        params.put("sessionid", sessionId);
        params.put("token", token);
        params.put("gamecode", gameCode);
        params.put("itemid", gameItemId);
        params.put("comefrom", "android");
        // platform 下单传入
        params.put("platform", GDAppInfo.getInstance().getPlatform(context));
        params.put("timestamp", timestamp);
        params.put("signature", signature);
        params.put("servercode", serverCode);
        params.put("roleid", roleId);
        if (!payType.isEmpty())
            params.put("payType", payType);

        params.put("gpCurrency", gpCurrency);
        params.put("gpPrice", gpPrice);
        params.put("version", GDAppInfo.getInstance().getVersionCode(context));
        params.put("language", GDAppInfo.getInstance().getLanguage(context));
        if(exData != null)
            params.put("extendData", exData);


        // Unlike getOrderId, setShowLoading is not called on this bean, so it keeps the bean's
        // default; the reply is parsed by the shared 703/709 case.
        GDPostBean pb = new GDPostBean(GDConfig.GD_SUBSCRIPTION_ORDER, 709, params);
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("item", item);
        data.put("platformOrderListener", listener);
        pb.setData(data);
        jsonRequest(pb);
    }

    // 订阅验证
    public void subsPay(String sdkOriginal, String googleOrderId,
                    String gdOrderId, PlatformPayListener listener)
    {
        // Mirrors pay with action 710 and an extra language parameter. serverInfo and sdkOriginal
        // again need to be non-null, and setShowLoading is not called.
        GDServerInfo serverInfo = GDAppInfo.getInstance().getServer(context);

        String gameCode = GDAppInfo.getInstance().getGameCode(context);
        String serverCode = serverInfo.getServercode();
        String versionCode = GDAppInfo.getInstance().getVersionCode(context);
        String comeFrom = "android";
        String platform = GDAppInfo.getInstance().getPlatform(context);
        // authorization字符串
        String authorizationValue = gameCode + ":" + serverCode + ":" + versionCode + ":"
                + comeFrom + ":" + platform;
        String authorization = Base64.encodeToString(authorizationValue.getBytes(),  Base64.NO_WRAP);

        String encodeSdkOriginal = Base64.encodeToString(sdkOriginal.getBytes(),  Base64.NO_WRAP);

        String sdkStatus = "1";

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("authorization", authorization);
        params.put("sdkOriginal", encodeSdkOriginal);
        params.put("sdkStatus", sdkStatus);
        params.put("gdOrderid", gdOrderId);
        params.put("language", GDAppInfo.getInstance().getLanguage(context));

        GDPostBean pb = new GDPostBean(GDConfig.GD_SUBSCRIPTION_PAY, 710, params);
        pb.setHandlerError(false);
        pb.setHandlerService(false);
        pb.setShowRetry(false);
        pb.setTime(20000);

        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("googleOrderId", googleOrderId);
        data.put("platformPayListener", listener);
        pb.setData(data);

        jsonRequest(pb);
    }
    // 初始化退款订单
    public void getRefundOrder(GDReplenishmentListData refundData, PlatformOrderListener listener)
    {
        GDInfoUser userInfo = GDAppInfo.getInstance().getUserInfo(context);
        if (userInfo == null) {
            // A missing user is reported through changedNativeData with action 608 and false
            // instead of only being logged.
            changedNativeData(608, false);
            return;
        }
        GDServerInfo serverInfo = GDAppInfo.getInstance().getServer(context);
        GDRoleIdInfo roleIdInfo = GDAppInfo.getInstance().getRoleInfo(context, userInfo.getUserid());

        // Missing server or role info does not stop the refund order; "NONE" is sent and signed in
        // their place.
        String serverCode = (serverInfo == null) ? "NONE" : serverInfo.getServercode();
        String roleId = (roleIdInfo == null) ? "NONE" : roleIdInfo.getRoleId();
        String gameCode = GDAppInfo.getInstance().getGameCode(context);
        String platform = GDAppInfo.getInstance().getPlatform(context);
        String sessionId = userInfo.getSessionid();
        String token = userInfo.getToken();
        String machineid =  GDAppInfo.getInstance().getMachineID(context);
        String proId = refundData.getProductId();
        String refundGdOrderId = refundData.getRefundGdorderid();
        String amount = refundData.getPriceAmountMicros();

        // getPriceCurrencyCode must not be null, since its bytes are Base64 encoded without a
        // check.
        String cdata = Base64.encodeToString(refundData.getPriceCurrencyCode().getBytes(),  Base64.NO_WRAP);
        String channel = "android";
        String timestamp = GDTimeUtil.getTimestamp();

        // The refund signature leads with the refund order id, then the encoded currency and
        // amount, then the same identity fields as the order signature, with product id in place
        // of item id.
        String signValue = refundGdOrderId + cdata + amount + machineid + sessionId + token
                + proId + gameCode + serverCode + channel + timestamp
                + GDConfig.LOGIN_KEY;

        String sign = MD5.getMD5(signValue);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("signature", sign);
        params.put("machineid", GDAppInfo.getInstance().getMachineID(context));
        params.put("gamecode", gameCode);
        params.put("platform", platform);
        params.put("comefrom", "android");
        params.put("servercode", serverCode);
        params.put("roleid", roleId);
        params.put("sessionid", sessionId);
        params.put("channel", channel);
        params.put("token", token);
        params.put("productId", refundData.getProductId());
        params.put("amount", amount);
        params.put("cdata", cdata);
        params.put("timestamp", timestamp);
        params.put("refundGdorderid", refundData.getRefundGdorderid());
        params.put("version", GDAppInfo.getInstance().getVersionCode(context));
        params.put("language", GDAppInfo.getInstance().getLanguage(context));


        GDPostBean pb = new GDPostBean(GDConfig.GD_REPLENISHMENT_INIT_TEST_URL, 608, params);
        pb.setShowLoading(false);
        HashMap<String, Object> data = new HashMap<String, Object>();
        // The refund record and listener are kept only in the bean data for the 608 reply
        // handling.
        data.put("refundDetail", refundData);
        data.put("platformOrderListener", listener);
        pb.setData(data);
        jsonRequest(pb);
    }

    public void payRefund(String sdkOriginal, String googleOrderId, String gdOrderId, PlatformPayListener listener)
    {
        // Unlike the other methods, the user comes from GDLib rather than GDAppInfo. A missing
        // user ends the call silently, with no request and no callback.
        GDInfoUser userInfo = GDLib.getInstance().getUserInfo(context);
        if (userInfo == null) {
            return;
        }

        GDServerInfo serverInfo = GDAppInfo.getInstance().getServer(context);
        GDRoleIdInfo roleIdInfo = GDAppInfo.getInstance().getRoleInfo(context, userInfo.getUserid());

        // 退款请求缺省值
        String serverCode = (serverInfo == null) ? "NONE" : serverInfo.getServercode();
        String roleId = (roleIdInfo == null) ? "NONE" : roleIdInfo.getRoleId();
        String gameCode = GDAppInfo.getInstance().getGameCode(context);
        String versionCode = GDAppInfo.getInstance().getVersionCode(context);
        String comeFrom = "android";
        String platform = GDAppInfo.getInstance().getPlatform(context);
        // authorization字符串
        String authorizationValue = gameCode + ":" + serverCode + ":" + versionCode + ":"
                + comeFrom + ":" + platform;

        String authorization = Base64.encodeToString(authorizationValue.getBytes(),  Base64.NO_WRAP);

        String encodeSdkOriginal = Base64.encodeToString(sdkOriginal.getBytes(),  Base64.NO_WRAP);

        String sdkStatus = "1";

        HashMap<String, String> params = new HashMap<String, String>();
        // Besides the usual verification fields, the refund payment adds role id, session id,
        // token and timestamp, but no MD5 signature.
        params.put("sdkOriginal", encodeSdkOriginal);
        params.put("sdkStatus", sdkStatus);
        params.put("roleid", roleId);
        params.put("sessionid", userInfo.getSessionid());
        params.put("token", userInfo.getToken());
        params.put("timestamp", GDTimeUtil.getTimestamp());
        params.put("authorization", authorization);
        params.put("gdOrderid", gdOrderId);
        params.put("language", GDAppInfo.getInstance().getLanguage(context));


        // Action 609 has no case in jsonRequestHandle, so its reply leaves only the result code in
        // map. Error handling, service handling, retry and the loading setting are turned off as
        // in pay.
        GDPostBean pb = new GDPostBean(GDConfig.GD_REPLENISHMENT_PAY_TEST_URL, 609, params);
        pb.setHandlerError(false);
        pb.setHandlerService(false);
        pb.setShowRetry(false);
        pb.setTime(20000);
        pb.setShowLoading(false);

        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("googleOrderId", googleOrderId);
        data.put("platformPayListener", listener);
        pb.setData(data);

        jsonRequest(pb);
    }
}
