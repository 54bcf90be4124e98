/*
 * Acts as the process-wide hub between the game and the rest of the SDK. Game code registers one
 * listener per feature through the setters and supplies an Activity through setCurrentContext or
 * gamedreamerSaveRoleInfo. Other SDK code then reports outcomes through handlerResult(code, json),
 * which parses the payload with fastjson and forwards it to the matching listener. Along the way
 * it fires tracking events through GDAD static methods or through the Handler obtained in initAD,
 * clears GDApiCallUtil in-flight flags, and opens GdWPActivity for some codes. All handlers share
 * one registered listener per slot, so a later setter call replaces an earlier one, and they all
 * share the currentContext field.
 */
package com.gd.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gd.platform.app.GDApp;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.util.GDToast;
import com.gd.platform.view.GDTip;
import com.gd.sdk.GDLib;
import com.gd.sdk.IXBEVEL;
import com.gd.sdk.activity.GdWPActivity;
import com.gd.sdk.ad.GDAD;
import com.gd.sdk.dto.GDFBFriend;
import com.gd.sdk.dto.GDLoginInfo;
import com.gd.sdk.dto.GDRoleIdInfo;
import com.gd.sdk.dto.Server;
import com.gd.sdk.invite.GDFaceBookGetAppRequestsResult;
import com.gd.sdk.invite.GDFaceBookInviteFrisResult;
import com.gd.sdk.listener.FacebookAppInviteListener;
import com.gd.sdk.listener.FacebookGetAppRequestsFromBeanListener;
import com.gd.sdk.listener.FacebookGetPromotionDetailsCodeListener;
import com.gd.sdk.listener.GDNotificationPermissionRequestListener;
import com.gd.sdk.listener.GamedreamerBindListener;
import com.gd.sdk.listener.GamedreamerCheckServerControlByGameListener;
import com.gd.sdk.listener.GamedreamerCheckServerListener;
import com.gd.sdk.listener.GamedreamerFacebookGetInvitableFriListener;
import com.gd.sdk.listener.GamedreamerFacebookInviteFriendsListener;
import com.gd.sdk.listener.GamedreamerFacebookShareListener;
import com.gd.sdk.listener.GamedreamerGetPicUrlListener;
import com.gd.sdk.listener.GamedreamerLocalInfoListener;
import com.gd.sdk.listener.GamedreamerLoginListener;
import com.gd.sdk.listener.GamedreamerMemberBindListener;
import com.gd.sdk.listener.GamedreamerMemberListener;
import com.gd.sdk.listener.GamedreamerObjectListener;
import com.gd.sdk.listener.GamedreamerPayListener;
import com.gd.sdk.listener.GamedreamerPayResultAndFinishListener;
import com.gd.sdk.listener.GamedreamerServerListListener;
import com.gd.sdk.listener.GamedreamerStartListener;
import com.gd.sdk.sp.GDDebugSharedPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GDController {
    /**
     * Log tag used when a call arrives before the state it needs exists, namely the ad handler or
     * the current context.
     */
    private static final String TAG = "IXBEVEL";
    /**
     * Created lazily on the first getInstance call and then reused, so every setter and handler
     * below works on the same listener slots.
     */
    private static GDController instance;
    /**
     * Message target taken from the GDAD built in initAD; it stays null until initAD runs, and
     * until then handlerAD only logs.
     */
    private Handler handlerAD;
    /**
     * Set by setCurrentContext and by gamedreamerSaveRoleInfo, then read by the result handlers
     * for toasts, broadcasts, ad events and activity launches.
     */
    private Context currentContext;
    private GamedreamerStartListener gamedreamerStartListener;
    private GamedreamerServerListListener gamedreamerServerListListener;
    private GamedreamerBindListener gamedreamerBindListener;
    private GamedreamerLoginListener gamedreamerLoginListener;
    private GamedreamerCheckServerListener gamedreamerCheckServerListener;
    private GamedreamerMemberListener gamedreamerMemberListener;
    private GamedreamerMemberBindListener gamedreamerMemberBindListener;
    private GamedreamerFacebookShareListener gamedreamerFacebookShareListener;
    private GamedreamerPayListener gamedreamerPayListener;
    /**
     * When set, this takes precedence over gamedreamerPayListener for pay results, so only this
     * one hears them; it alone also receives the finish signal of code 30.
     */
    private GamedreamerPayResultAndFinishListener mPayResultAndFinishListener;
    private GamedreamerObjectListener gamedreamerObjectListener;
    private GamedreamerLocalInfoListener gamedreamerLocalInfoListener;
    /**
     * Notified only for check-server payloads that carry the isControByGame key; other
     * check-server payloads go to gamedreamerCheckServerListener.
     */
    private GamedreamerCheckServerControlByGameListener gamedreamerCheckServerControByGameListener;
    /**
     * Guards initPlugin so GDApp.init runs at most once on this singleton.
     */
    private boolean mIsInit;
    private GamedreamerGetPicUrlListener gamedreamerGetPicUrlListener;


    public GamedreamerGetPicUrlListener getGamedreamerGetPicUrlListener() {
        return gamedreamerGetPicUrlListener;
    }

    public void setGamedreamerGetPicUrlListener(GamedreamerGetPicUrlListener gamedreamerGetPicUrlListener) {
        this.gamedreamerGetPicUrlListener = gamedreamerGetPicUrlListener;
    }

    public GamedreamerPayResultAndFinishListener getPayResultAndFinishListener() {
        return mPayResultAndFinishListener;
    }

    public void setPayResultAndFinishListener(GamedreamerPayResultAndFinishListener listener) {
        this.mPayResultAndFinishListener = listener;
    }

    public GamedreamerLocalInfoListener getGamedreamerLocalInfoListener() {
        return gamedreamerLocalInfoListener;
    }

    public void setGamedreamerLocalInfoListener(GamedreamerLocalInfoListener gamedreamerLocalInfoListener) {
        this.gamedreamerLocalInfoListener = gamedreamerLocalInfoListener;
    }

    private FacebookAppInviteListener facebookAppInviteListener;
    private FacebookGetAppRequestsFromBeanListener facebookGetAppRequestsFromBeanListener;
    private FacebookGetPromotionDetailsCodeListener facebookGetPromotionDetailsCodeListener;
    private GamedreamerFacebookInviteFriendsListener gamedreamerFacebookInviteFriendsListener;
    private GamedreamerFacebookGetInvitableFriListener gamedreamerFacebookGetInvitableFriListener;

    private GDAD objAD;

    public FacebookAppInviteListener getFacebookAppInviteListener() {
        return facebookAppInviteListener;
    }

    public void setFacebookAppInviteListener(FacebookAppInviteListener facebookAppInviteListener) {
        this.facebookAppInviteListener = facebookAppInviteListener;
    }

    public FacebookGetAppRequestsFromBeanListener getFacebookGetAppRequestsFromBeanListener() {
        return facebookGetAppRequestsFromBeanListener;
    }

    public void setFacebookGetAppRequestsFromBeanListener(FacebookGetAppRequestsFromBeanListener
            facebookGetAppRequestsFromBeanListener) {
        this.facebookGetAppRequestsFromBeanListener = facebookGetAppRequestsFromBeanListener;
    }

    public FacebookGetPromotionDetailsCodeListener getFacebookGetPromotionDetailsCodeListener() {
        return facebookGetPromotionDetailsCodeListener;
    }

    public void setFacebookGetPromotionDetailsCodeListener(FacebookGetPromotionDetailsCodeListener
            facebookGetPromotionDetailsCodeListener) {
        this.facebookGetPromotionDetailsCodeListener = facebookGetPromotionDetailsCodeListener;
    }

    public GamedreamerFacebookInviteFriendsListener getGamedreamerFacebookInviteFriendsListener() {
        return gamedreamerFacebookInviteFriendsListener;
    }

    public void setGamedreamerFacebookInviteFriendsListener(GamedreamerFacebookInviteFriendsListener
            gamedreamerFacebookInviteFriendsListener) {
        this.gamedreamerFacebookInviteFriendsListener = gamedreamerFacebookInviteFriendsListener;
    }

    public GamedreamerFacebookGetInvitableFriListener getGamedreamerFacebookGetInvitableFriListener
            () {
        return gamedreamerFacebookGetInvitableFriListener;
    }

    public void setGamedreamerFacebookGetInvitableFriListener(GamedreamerFacebookGetInvitableFriListener
            gamedreamerFacebookGetInvitableFriListener) {
        this.gamedreamerFacebookGetInvitableFriListener = gamedreamerFacebookGetInvitableFriListener;
    }

    /**
     * Private so that all callers share the single instance from getInstance.
     */
    private GDController() {
    }

    public static GDController getInstance() {
        if (instance == null) {
            instance = new GDController();
        }
        return instance;
    }

    public GamedreamerStartListener getGamedreamerStartListener() {
        return gamedreamerStartListener;
    }

    public void setGamedreamerStartListener(GamedreamerStartListener gamedreamerStartListener) {
        this.gamedreamerStartListener = gamedreamerStartListener;
    }

    public GamedreamerBindListener getGamedreamerBindListener() {
        return gamedreamerBindListener;
    }

    public void setGamedreamerBindListener(GamedreamerBindListener gamedreamerBindListener) {
        this.gamedreamerBindListener = gamedreamerBindListener;
    }

    public GamedreamerLoginListener getGamedreamerLoginListener() {
        return gamedreamerLoginListener;
    }

    public void setGamedreamerLoginListener(GamedreamerLoginListener gamedreamerLoginListener) {
        this.gamedreamerLoginListener = gamedreamerLoginListener;
    }

    public GamedreamerCheckServerListener getGamedreamerCheckServerListener() {
        return gamedreamerCheckServerListener;
    }

    public void setGamedreamerCheckServerListener(GamedreamerCheckServerListener gamedreamerCheckServerListener) {
        this.gamedreamerCheckServerListener = gamedreamerCheckServerListener;
    }

    public GamedreamerServerListListener getGamedreamerServerListListener() {
        return gamedreamerServerListListener;
    }

    public void setGamedreamerServerListListener(GamedreamerServerListListener gamedreamerServerListListener) {
        this.gamedreamerServerListListener = gamedreamerServerListListener;
    }

    public GamedreamerMemberListener getGamedreamerMemberListener() {
        return gamedreamerMemberListener;
    }

    public void setGamedreamerMemberListener(GamedreamerMemberListener gamedreamerMemberListener) {
        this.gamedreamerMemberListener = gamedreamerMemberListener;
    }

    public GamedreamerMemberBindListener getGamedreamerMemberBindListener() {
        return gamedreamerMemberBindListener;
    }

    public void setGamedreamerMemberBindListener(GamedreamerMemberBindListener gamedreamerMemberBindListener) {
        this.gamedreamerMemberBindListener = gamedreamerMemberBindListener;
    }

    public GamedreamerFacebookShareListener getGamedreamerFacebookShareListener() {
        return gamedreamerFacebookShareListener;
    }

    public void setGamedreamerFacebookShareListener(GamedreamerFacebookShareListener gamedreamerFacebookShareListener) {
        this.gamedreamerFacebookShareListener = gamedreamerFacebookShareListener;
    }

    public GamedreamerObjectListener getGamedreamerObjectListener() {
        return gamedreamerObjectListener;
    }

    public void setGamedreamerObjectListener(GamedreamerObjectListener gamedreamerObjectListener) {
        this.gamedreamerObjectListener = gamedreamerObjectListener;
    }

    /**
     * This slot has no getter here; the pay handlers read the field directly and use it only when
     * no pay-result-and-finish listener is set.
     */
    public void setGamedreamerPayListener(GamedreamerPayListener gamedreamerPayListener) {
        this.gamedreamerPayListener = gamedreamerPayListener;
    }

    public void setGamedreamerCheckServerControByGameListener(
            GamedreamerCheckServerControlByGameListener gamedreamerCheckServerControByGameListener) {
        this.gamedreamerCheckServerControByGameListener = gamedreamerCheckServerControByGameListener;
    }

    private Context getCurrentContext() {
        return currentContext;
    }

    public void setCurrentContext(Context currentContext) {
        this.currentContext = currentContext;
    }

    /**
     * Only the first call reaches GDApp.init. Any later call returns at once, even with a
     * different context.
     */
    public void initPlugin(Context context) {
        if(mIsInit) {
            return;
        }
        mIsInit = true;
        GDApp.init(context);
    }

    /**
     * Clears the start-call flag before notifying, so a new start call is accepted afterwards. A
     * start listener must be registered, because the getter's result is dereferenced without a
     * check.
     */
    private void onExitCallBack() {
        GDApiCallUtil.getInstance().isStartCall = false;
        getInstance().getGamedreamerStartListener().onExit();
    }

    /**
     * Builds a new GDAD on each call and keeps its Handler, replacing any earlier one.
     */
    public void initAD(Activity context) {
        objAD = new GDAD(context);
        handlerAD = objAD.getHandlerAD();
    }

    /**
     * The message's what field is ADid. Its obj is the map when one is given, otherwise the
     * activity. For example, handlerLogin passes a null activity with a map, so obj becomes that
     * map.
     */
    public void handlerAD(Activity context, int ADid, Map<String, Object> map) {
        if (handlerAD != null) {
            Message msg;
            if (map != null)
                msg = handlerAD.obtainMessage(ADid, map);
            else
                msg = handlerAD.obtainMessage(ADid, context);
            handlerAD.sendMessage(msg);
        } else {
            Log.e(TAG, "handlerAD is null");
        }
    }

    /**
     * Validates the role fields in the order id, name, level. The first empty one shows a tip
     * whose ok button runs the exit callback, and the method returns without saving. If all three
     * pass, it stores the role for the current user id through GDAppInfo and posts the role data
     * to the ad handler under ADid.
     */
    public void gamedreamerSaveRoleInfo(Activity context, final String roleId, final String roleName, final String
            roleLevel, int ADid) {
        // Records this required call and its arguments in the debug preferences before any
        // validation, so rejected calls are recorded too.
        GDDebugSharedPreferences debug = new GDDebugSharedPreferences(context);
        debug.addRequiredMethod(GDDebugSharedPreferences.GD_SELECT_ROLE, GDDebugSharedPreferences
                .GD_SELECT_ROLE_EXPLAIN, "{roleId:" + roleId + ", roleName:" + roleName + ", roleLevel:" +
                roleLevel + "}");
        GDDebug.debugs(context, "gamedreamerSaveRoleInfo", new Object[]{"roleId", roleId}, new Object[]{"roleName",
                roleName});
        // Runs before validation, so even a call that is rejected still replaces currentContext.
        getInstance().setCurrentContext(context);
        // TextUtils.isEmpty treats both null and "" as empty, so either one triggers the tip.
        if (TextUtils.isEmpty(roleId)) {
            new GDTip(context).setMessageStr("roleId is null").setOnSingleListener("ok", new GDTip.SingleListener() {

                @Override
                public void onPositive() {
                    onExitCallBack();
                }
            }).show();
            return;
        }
        if (TextUtils.isEmpty(roleName)) {
            new GDTip(context).setMessageStr("roleName is null").setOnSingleListener("ok", new GDTip.SingleListener() {

                @Override
                public void onPositive() {
                    onExitCallBack();
                }
            }).show();
            return;
        }

        if (TextUtils.isEmpty(roleLevel)) {
            new GDTip(context).setMessageStr("roleLevel is null").setOnSingleListener("ok", new GDTip.SingleListener() {
                @Override
                public void onPositive() {
                    onExitCallBack();
                }
            }).show();
            return;
        }
        String userid = GDLib.getInstance().getUserInfo(context).getUserid();
        GDRoleIdInfo roleIdInfo = new GDRoleIdInfo();
        roleIdInfo.setUserId(userid);
        roleIdInfo.setRoleId(roleId);
        roleIdInfo.setRoleName(roleName);
        roleIdInfo.setLevel(roleLevel);
        GDAppInfo.getInstance().saveRoleInfo(context, roleIdInfo);
        // The map becomes the message obj in handlerAD because it is non-null, and it carries the
        // activity together with the role and user fields.
        Map<String, Object> map = new HashMap<>();
        map.put("activity", context);
        map.put("roleid", roleId);
        map.put("rolename", roleName);
        map.put("rolelevel", roleLevel);
        map.put("userid", userid);
        getInstance().handlerAD(context, ADid, map);
    }

    public void Logout(Context context) {
        GDApp.logoutSdk(context);
    }

    /**
     * A case-sensitive "Fail" anywhere in the text sends the raw string to onFail. Any other text
     * is parsed as a JSON object, and its key/value map goes to onLocalInfo. A payload with a
     * lowercase "fail" therefore goes down the parse path.
     */
    private void handlerPayLocalInfo(String json) {
        if (json.contains("Fail")) {
            if (gamedreamerLocalInfoListener != null) {
                getInstance().getGamedreamerLocalInfoListener().onFail(json);
            }
        } else {
            HashMap<String, Object> map = (HashMap) JSON.parseObject(json).getInnerMap();
            if (gamedreamerLocalInfoListener != null) {
                getInstance().getGamedreamerLocalInfoListener().onLocalInfo(map);
            }
        }
    }

    /**
     * Clears the login in-flight flag first and parses the payload into GDLoginInfo. With a
     * listener registered, it hands over the user and server. Without one, it shows a toast and
     * posts ad message 13 with the current context in a map.
     */
    private void handlerLogin(String json) {
        GDApiCallUtil.getInstance().isLoginCall = false;
        GDLoginInfo loginInfo = JSON.parseObject(json, GDLoginInfo.class);
        HashMap<String, Object> map = new HashMap<>();
        map.put("context", getCurrentContext());
        if (gamedreamerLoginListener != null) {
            getInstance().getGamedreamerLoginListener().onLogin(loginInfo.getUser(), loginInfo.getServer());
        } else {
            GDToast.showFastToast(getCurrentContext(), "gd_login_error");
            getInstance().handlerAD(null, 13, map);
        }
    }

    /**
     * Forwards loginType, which is null when absent, to the click-login tracking event.
     */
    private void handlerClickLoginEvent(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        String loginType = jsonObject.getString("loginType");
        GDAD.clickLoginEvent(getCurrentContext(), loginType);
    }

    /**
     * Forwards isFirst and loginViewType to the open-login-view tracking event; missing keys
     * arrive as null.
     */
    private void handlerOpenLoginViewEvent(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        String isFirst = jsonObject.getString("isFirst");
        String loginViewType = jsonObject.getString("loginViewType");
        GDAD.openLoginView(getCurrentContext(),isFirst,loginViewType);
    }

    /**
     * Forwards isFirst, loginType and loginViewType to the start-login tracking event.
     */
    private void handlerStartLoginEvent(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        String isFirst = jsonObject.getString("isFirst");
        String loginType = jsonObject.getString("loginType");
        String loginViewType = jsonObject.getString("loginViewType");
        GDAD.startLogin(getCurrentContext(),isFirst,loginType,loginViewType);
    }

    /**
     * Forwards the ad login fields as strings to GDAD. Note that the payload uses snake_case for
     * user_id and login_type but camelCase for the other keys.
     */
    private void handlerADLoginEvent(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        String isFirst = jsonObject.getString("isFirst");
        String user_id = jsonObject.getString("user_id");
        String login_type = jsonObject.getString("login_type");
        String loginViewType = jsonObject.getString("loginViewType");
        GDAD.adLoginEvent(getCurrentContext(),isFirst,user_id,login_type,loginViewType);
    }

    /**
     * Maps the whole payload onto one Server and passes it on; the payload is dropped when no
     * listener is set.
     */
    private void handlerServerList(String json) {
        Server server = JSON.parseObject(json, Server.class);
        if (gamedreamerServerListListener != null) {
            getInstance().getGamedreamerServerListListener().onServerList(server);
        }
    }

    /**
     * Sends a broadcast with action com.gd.session.action and a msg extra. With no current context
     * it only logs. It is public, so callers can invoke it outside handlerResult as well.
     */
    public void handlerSessionIdInvalid() {
        if (currentContext == null) {
            Log.e(TAG, "currentContext is null");
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.gd.session.action");
        intent.putExtra("msg", "session id invalid");
        currentContext.sendBroadcast(intent);
    }

    /**
     * Clears the check-server flag, then picks a format by whether the isControByGame key is
     * present. In the game-controlled format, isSuccess chooses between a nested server JSON
     * string and a failMsg. Otherwise the whole payload is one Server. On success, the server code
     * and name are copied into IXBEVEL's static fields before the listener runs.
     */
    private void handlerCheckServerStatus(String json) {
        GDApiCallUtil.getInstance().isCheckServerCall = false;
        if (JSON.parseObject(json).containsKey("isControByGame")) {
            // getBoolean returns a Boolean that is unboxed here, so the payload is expected to
            // carry isSuccess whenever isControByGame is present.
            if (JSON.parseObject(json).getBoolean("isSuccess")) {
                Server server = JSON.parseObject(JSON.parseObject(json).getString("server"), Server.class);
                IXBEVEL.sServerCode = server.getServercode();
                IXBEVEL.sServerName = server.getServername();
                if (gamedreamerCheckServerControByGameListener != null) {
                    getInstance().gamedreamerCheckServerControByGameListener.onCheckServerSuccess(server);
                }
            } else {
                String failMsg = JSON.parseObject(json).getString("failMsg");
                if (gamedreamerCheckServerControByGameListener != null) {
                    getInstance().gamedreamerCheckServerControByGameListener.onCheckServerFail(failMsg);
                }
            }

        } else {
            // In this plain format, the IXBEVEL server fields are updated only when a listener is
            // registered.
            if (gamedreamerCheckServerListener != null) {
                Server server = JSON.parseObject(json, Server.class);
                IXBEVEL.sServerCode = server.getServercode();
                IXBEVEL.sServerName = server.getServername();
                getInstance().gamedreamerCheckServerListener.onCheckServer(server);
            }
        }

    }

    /**
     * The payload is a bare word, not JSON. "close" reaches the member-bind listener. "logout"
     * goes to the member listener if one is set, otherwise to the member-bind listener. Any other
     * text is ignored.
     */
    private void handlerMemberCenterBind(String json) {
        if (json.equals("close")) {
            if (gamedreamerMemberBindListener != null) {
                getInstance().getGamedreamerMemberBindListener().onClose();
            }
        } else if (json.equals("logout")) {
            if (gamedreamerMemberListener != null) {
                getInstance().getGamedreamerMemberListener().onLogout();
            } else if (gamedreamerMemberBindListener != null) {
                getInstance().getGamedreamerMemberBindListener().onLogout();
            }
        }
    }

    /**
     * Passes only bindType, wrapped in a new map, to the member-bind listener.
     */
    private void handlerMemberBind(String json) {
        HashMap<String, Object> map = new HashMap<>();
        String bindType = JSON.parseObject(json).getString("bindType");
        map.put("bindType", bindType);
        if (gamedreamerMemberBindListener != null) {
            getInstance().getGamedreamerMemberBindListener().onBind(map);
        }
    }

    /**
     * Clears the bind flag before branching. The literal "close" means the bind view was closed.
     * Anything else must be a JSON object, whose bindType and status are passed on as strings.
     */
    private void handlerBind(String json) {
        GDApiCallUtil.getInstance().isBindCall = false;
        if (json.equals("close")) {
            if (gamedreamerBindListener != null) {
                getInstance().getGamedreamerBindListener().onClose();
            }
        } else {
            HashMap<String, Object> map = new HashMap<>();
            String bindType = JSON.parseObject(json).getString("bindType");
            String bindStatus = JSON.parseObject(json).getString("status");
            map.put("bindType", bindType);
            map.put("status", bindStatus);
            if (gamedreamerBindListener != null) {
                getInstance().getGamedreamerBindListener().onBindResult(map);
            }
        }
    }

    /**
     * Reads state and point, where a missing point gives 0. On success it fires a purchase event:
     * the currency/amount overload when both ad fields exist, otherwise the point overload. For
     * example, {"state":true,"point":100,"gdOrderId":"A1"} calls adPurchaseEvent(ctx, 100, "A1",
     * null).
     */
    private void handlerPay(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        boolean state = jsonObject.getBoolean("state");
        int money = jsonObject.getIntValue("point");
        if (state) {
            String ad_currency = null, ad_amount = null, orderId = null, item = null;
            // An exception here is printed and leaves the fields not yet read as null, which
            // pushes the event onto the point-based overload.
            try {
                ad_currency = jsonObject.getString("ad_currency");
                ad_amount = jsonObject.getString("ad_amount");
                orderId = jsonObject.getString("gdOrderId");
                item = jsonObject.getString("gdItemId");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (ad_currency != null && ad_amount != null) {
                GDAD.adPurchaseEvent(getCurrentContext(), orderId, ad_currency, ad_amount, item);
            } else {
                GDAD.adPurchaseEvent(getCurrentContext(), money, orderId, item);
            }
        }
        // Only one listener is notified, and the pay-result-and-finish listener wins over the
        // plain pay listener.
        if (mPayResultAndFinishListener != null) {
            mPayResultAndFinishListener.onPayResult(state, money);
        } else if (gamedreamerPayListener != null) {
            gamedreamerPayListener.onPayResult(state, money);
        }
    }

    /**
     * Reports the same state and point as handlerPay, but fires no purchase tracking event.
     */
    private void handlerWebPay(String json) {
        boolean state = JSON.parseObject(json).getBoolean("state");
        int money = JSON.parseObject(json).getIntValue("point");
        if (mPayResultAndFinishListener != null) {
            mPayResultAndFinishListener.onPayResult(state, money);
        } else if (gamedreamerPayListener != null) {
            gamedreamerPayListener.onPayResult(state, money);
        }
    }

    /**
     * The payload is a bare integer, and non-numeric text makes Integer.parseInt throw. A value of
     * 1 fires the share tracking event with the role saved for the current user. Every value, 1
     * included, is passed on to the share listener when one is set.
     */
    private void handlerFacebookShareResults(String json) {
        int result = Integer.parseInt(json);
        if (result == 1) {
            String userId = GDLib.getInstance().getUserInfo(getCurrentContext()).getUserid();
            GDRoleIdInfo gdRoleIdInfo = GDAppInfo.getInstance().getRoleInfo(getCurrentContext(), userId);
            String roleId = gdRoleIdInfo.getRoleId();
            String roleName = gdRoleIdInfo.getRoleName();
            GDAD.adFacebookShareEvent(getCurrentContext(), roleId, roleName);
        }
        if (gamedreamerFacebookShareListener != null) {
            getInstance().getGamedreamerFacebookShareListener().onFacebookShare(result);
        }
    }

    /**
     * The payload is a bare integer. Role id and name default to "unknown", and any exception
     * while reading the saved role leaves those defaults in place. The user id lookup sits outside
     * the try, so its failures are not caught.
     */
    private void handlerRegNewAccount(String json) {
        String userId, roleId = "unknown", roleName = "unknown";
        userId = GDLib.getInstance().getUserInfo(getCurrentContext()).getUserid();
        try {
            GDRoleIdInfo gdRoleIdInfo = GDAppInfo.getInstance().getRoleInfo(getCurrentContext(), userId);
            roleId = gdRoleIdInfo.getRoleId();
            roleName = gdRoleIdInfo.getRoleName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        GDAD.adRegNewAccountEvent(getCurrentContext(), Integer.parseInt(json), roleId, roleName);
    }

    /**
     * Reads nick_name and picture_url and passes them in the order url, name.
     */
    private void handlerGetFbPicUr(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        String nickName = jsonObject.getString("nick_name");
        String pictureUrl = jsonObject.getString("picture_url");
        if (gamedreamerGetPicUrlListener != null) {
            getInstance().getGamedreamerGetPicUrlListener().onResult(pictureUrl, nickName);
        }
    }

    /**
     * @param resultCode 返回码
     * @param json json数据
     */
    public void handlerResult(int resultCode, String json) {
        // Every result is logged with its code and payload first. The switch then dispatches by
        // code, and a code with no case, such as 4, 5 or 6, is logged and otherwise ignored.
        GDDebug.debug(currentContext, "GDController handlerResult code:" + resultCode + "  json:" + json);
        switch (resultCode) {
            case 1: // 登陆返回
                handlerLogin(json);
                break;

            case 2://服务器列表返回
                handlerServerList(json);
                break;

            case 3: //支付返回
                handlerPay(json);
                break;

            case 7: //个人中心
                handlerMemberCenterBind(json);
                break;

            case 8:
                //check server
                handlerCheckServerStatus(json);
                break;

            // Codes 9 and 17 are both Facebook share results and take the same integer-payload
            // path.
            case 9:
            case 17:
                //fb share
                handlerFacebookShareResults(json);
                break;

            // Unlike the named handlers, this and codes 13 to 16 dereference the listener getter
            // directly, so the matching listener must be registered before these codes arrive.
            case 10:
                getInstance().getGamedreamerObjectListener().onObject(json);
                break;

            case 11:
                //session id 失效
                handlerSessionIdInvalid();
                break;

            // Ends the start flow through the same path the role-validation tips use.
            case 12:
                onExitCallBack();
                break;

            case 13://获取facebook远程好友信息返回
                // This check is for a lowercase "fail", unlike code 25's "Fail". Any other payload
                // is parsed as a JSON array of GDFBFriend.
                if (json.contains("fail")) {
                    getInstance().getGamedreamerFacebookGetInvitableFriListener().onFail(json);
                } else {
                    getInstance().getGamedreamerFacebookGetInvitableFriListener().onResult(JSON.parseObject(json, new
                            TypeReference<List<GDFBFriend>>() {
                            }));
                }
                break;

            case 14://发送邀请请求返回
                getInstance().getGamedreamerFacebookInviteFriendsListener().onFaceBookInviteFriendResult(JSON
                        .parseObject(json, GDFaceBookInviteFrisResult.class));
                break;

            case 15://发送邀请(APP)
                // getInteger is unboxed to int, so the payload is expected to carry code.
                int code = JSON.parseObject(json).getInteger("code");
                String msg = JSON.parseObject(json).getString("msg");
                getInstance().getFacebookAppInviteListener().onResult(code, msg);
                break;

            case 16://获取Facebook请求
                GDFaceBookGetAppRequestsResult getAppRequestsResult = JSON.parseObject(json, GDFaceBookGetAppRequestsResult.class);
                getInstance().getFacebookGetAppRequestsFromBeanListener().onResult(getAppRequestsResult);
                break;

            case 18:
                handlerRegNewAccount(json);
                break;

            case 19:
                handlerWebPay(json);
                break;

            case 20:
                handlerADLoginEvent(json);
                break;

            case 21:
                handlerMemberBind(json);
                break;

            case 22:
                handlerBind(json);
                break;

            case 23:
                // The payload itself is the page address, passed as the URL extra. This needs
                // currentContext to be set, as do codes 28 and 29.
                Intent intent1 = new Intent(currentContext, GdWPActivity.class);
                intent1.putExtra("URL", json);
                currentContext.startActivity(intent1);
                break;

            case 24:
                handlerClickLoginEvent(json);
                break;

            case 25:
                handlerPayLocalInfo(json);
                break;

            case 26:
                handlerOpenLoginViewEvent(json);
                break;

            case 27:
                handlerStartLoginEvent(json);
                break;

            case 28:
                // Codes 28 and 29 launch the same web page, with the raw payload as itemInfo and
                // WebViewApp as the script interface name.
                Intent intent28 = new Intent(currentContext, GdWPActivity.class);
                intent28.putExtra("itemInfo", json);
                intent28.putExtra("jsInterface", "WebViewApp");
                currentContext.startActivity(intent28);
                break;
            case 29:
                Intent intent29 = new Intent(currentContext, GdWPActivity.class);
                intent29.putExtra("itemInfo", json);
                intent29.putExtra("jsInterface", "WebViewApp");
                currentContext.startActivity(intent29);
                break;
            // Signals that payment has finished. Only the pay-result-and-finish listener receives
            // it, and the signal is skipped when that listener is not set.
            case 30:
                if(GDController.getInstance().getPayResultAndFinishListener() != null){
                    GDController.getInstance().getPayResultAndFinishListener().onFinish();
                }
                break;

            case 31:
                handlerGetFbPicUr(json);
                break;

        }
    }

    /**
     * Holds the notification-permission listener for callers through the setter and getter below;
     * handlerResult has no code that dispatches to it.
     */
    private GDNotificationPermissionRequestListener mNotificationPermissionRequestListener;

    public void setGDNotificationPermissionRequestListener(GDNotificationPermissionRequestListener listener) {
        mNotificationPermissionRequestListener = listener;
    }

    public GDNotificationPermissionRequestListener getGDNotificationPermissionRequestListener() {
        return mNotificationPermissionRequestListener;
    }

}
