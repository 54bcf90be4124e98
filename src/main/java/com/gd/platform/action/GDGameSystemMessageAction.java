package com.gd.platform.action;

import android.content.Context;

import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.db.GDSystemMessageRecordDb;
import com.gd.platform.dto.GDGameSystemMessage;
import com.gd.platform.dto.GDGameSystemMessageData;
import com.gd.platform.dto.GDSystemMessageRecord;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;
import com.gd.sdk.dto.GDInfoUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The game's system messages for the member centre (request type 408). Each message id is recorded
 * in the local message-record database (new ids as unread) and every message gets its stored read
 * flag. Observers get "code", and on 1000 "data" (ArrayList of GDGameSystemMessageData) and "count"
 * (the number of unread messages).
 */
public class GDGameSystemMessageAction extends GDAction {

    public GDGameSystemMessageAction(Context context) {
        super(context);
    }

    /**
     * Callers run this off the main thread, so no loading dialog is shown.
     */
    public void getMessage() {
        GDInfoUser userInfo = GDAppInfo.getInstance().getUserInfo(context);
        // With no logged-in user, nothing is sent.
        if (userInfo == null) {
            return;
        }
        String sessionid = userInfo.getSessionid();
        String token = userInfo.getToken();
        String gamecode = GDAppInfo.getInstance().getGameCode(context);
        String language = GDAppInfo.getInstance().getLanguage(context);
        String timestamp = GDTimeUtil.getTimestamp();
        // The signature order is sessionid, token, gamecode, language, timestamp, then the key. A
        // sent value changed without changing it here no longer matches.
        String signature = MD5.getMD5(sessionid + token + gamecode + language + timestamp + GDConfig.LOGIN_KEY);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sessionid", sessionid);
        map.put("token", token);
        map.put("gamecode", gamecode);
        map.put("platform", GDAppInfo.getInstance().getPlatform(context));
        map.put("language", language);
        map.put("comefrom", "android");
        map.put("timestamp", timestamp);
        map.put("signature", signature);
        GDPostBean postBean = new GDPostBean(GDConfig.GD_SYSTEM_MESSAGE, 408, map, GDGameSystemMessage.class);
        // There is no loading dialog, no retry dialog and no error toast, so a failure is never
        // shown to the player. handlerError stays true, so one silent retry still happens.
        postBean.setShowLoading(false);
        postBean.setHandlerService(false);
        postBean.setShowErrorToast(false);
        jsonRequest(postBean);
    }

    @Override
    public void jsonRequestHandle(JSONObject response, int urlid, int code, GDPostBean bean) {
        Map<String, Object> map = getMap();
        map.put("code", code);
        if (urlid == 408 && code == 1000) {
            ArrayList<GDGameSystemMessageData> list = new ArrayList<GDGameSystemMessageData>();
            // A null message list in the parsed reply counts as no messages, so "data" is empty
            // and "count" is 0.
            if (((GDGameSystemMessage) bean.getObj()).getData() != null) {
                list.addAll(((GDGameSystemMessage) bean.getObj()).getData());
            }
            int count = 0;
            for (GDGameSystemMessageData message : list) {
                GDSystemMessageRecord record = new GDSystemMessageRecord();
                record.setId(message.getId());
                // The id is saved before its read flag is queried, so a message seen for the first
                // time is already recorded as unread when it is looked up.
                GDAppInfo.getInstance().saveSystemMessage(context, record);
                int isRead = GDAppInfo.getInstance().isSystemMessageRead(context, message.getId());
                message.setIsRead(isRead);
                // Only NOTREAD messages are counted; any other flag value counts as read.
                if (isRead == GDSystemMessageRecordDb.NOTREAD) {
                    count++;
                }
            }
            // Both keys are put only on a 1000 reply.
            map.put("data", list);
            map.put("count", count);
        }
    }
}
