package com.gd.platform.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDLogDto;
import com.gd.platform.dto.GDUserServer;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.dto.GDRoleIdInfo;

import java.util.Map;

/**
 * Logcat output of the SDK, and the behaviour-log events: each event is stored as one JSON line
 * in the GDIOUtil log file until GDAction/GDLogAction upload the stored lines.
 */
public class GDLog {
    /**
     * All SDK logcat output goes out under this one tag, so filtering by it shows everything the
     * SDK logs.
     */
    private static final String TAG = "IXBEVEL_GDLog";

    /**
     * String.valueOf turns a null message into the text "null" instead of passing null on.
     */
    public static void log(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * Stores the event for the user, role and server saved now.
     */
    public static void addLogEvent(Context context, Object eventType) {
        // Reads the saved state at call time, so an event logged before login or role choice
        // carries empty strings for those fields.
        addLogEvent(context, eventType, null, currentLogDto(context));
    }

    public static void addLogEvent(Context context, Object eventType, GDLogDto logDto) {
        addLogEvent(context, eventType, null, logDto);
    }

    /**
     * Stores one event line: the event type, the game and device data, the user, role and server
     * of logDto, then the entries of map (which win over the fields above on equal keys).
     */
    public static void addLogEvent(Context context, Object eventType, Map<String, Object> map, GDLogDto logDto) {
        GDAppInfo appInfo = GDAppInfo.getInstance();
        JSONObject event = new JSONObject();
        event.put("eventType", eventType);
        event.put("gamecode", appInfo.getGameCode(context));
        event.put("platform", appInfo.getPlatform(context));
        event.put("sdkVersion", appInfo.getSDKVersion(context));
        event.put("gameVersion", appInfo.getVersionCode(context));
        event.put("language", appInfo.getLanguage(context));
        event.put("machineid", appInfo.getMachineID(context));
        event.put("comefrom", "android");
        event.put("model", Build.MODEL);
        event.put("modelOSVersion", Build.VERSION.RELEASE);
        // Milliseconds since the epoch as text, the same form as GDTimeUtil.getTimestamp.
        event.put("time", String.valueOf(System.currentTimeMillis()));
        // logDto is read without a null check, so the overloads that take one need a non-null
        // logDto.
        event.put("userid", logDto.getUserid());
        event.put("sessid", logDto.getSessid());
        event.put("roleid", logDto.getRoleid());
        event.put("rolename", logDto.getRolename());
        event.put("roleLevel", logDto.getRoleLevel());
        event.put("servercode", logDto.getServercode());
        // Must stay after the fixed puts for map keys like "time" to replace them; a null map adds
        // nothing.
        if (map != null) {
            event.putAll(map);
        }
        GDIOUtil.addLogToFile(context, true, event.toJSONString());
    }

    /**
     * The stored user, role and server; a missing one gives empty strings.
     */
    private static GDLogDto currentLogDto(Context context) {
        GDAppInfo appInfo = GDAppInfo.getInstance();
        GDInfoUser user = appInfo.getUserInfo(context);
        // With no saved user the role is looked up under an empty user id.
        String userid = user != null ? user.getUserid() : "";
        GDRoleIdInfo role = appInfo.getRoleInfo(context, userid);
        GDUserServer server = appInfo.getServer(context);
        GDLogDto logDto = new GDLogDto();
        logDto.setUserid(userid);
        logDto.setSessid(user != null ? user.getSessionid() : "");
        logDto.setRoleid(role != null ? role.getRoleId() : "");
        logDto.setRolename(role != null ? role.getRoleName() : "");
        logDto.setRoleLevel(role != null ? role.getLevel() : "");
        logDto.setServercode(server != null ? server.getServercode() : "");
        return logDto;
    }
}
