/*
 * Describes one pluggable ability: the check for whether its plugin is present, start-up, and
 * error-message lookup. isEnabled decides presence by a class lookup and a string-resource lookup.
 * init runs the two subclass hooks onInit and setDefaultMsg in that order. boot compares the
 * plugin's declared APIs with the adapter's own apiList and reports the result, or any exception,
 * through an Info passed to cb.success. emit forwards events to the plugin's emitter only when one
 * is attached.
 */
package com.lorriria.nt.ability;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lorriria.core.Callback;
import com.lorriria.core.Msg;
import com.lorriria.core.MsgException;

import java.util.ArrayList;
import java.util.HashMap;

public class PluginAdapter<T extends Plugin> {
    /**
     * 正在使用的插件实例
     */
    public T plugin;
    public String name;
    /** 插件版本号 */
    public String version;

    /** 已实现的 API 列表，启动阶段用于检测插件声明的方法是否可用 {@link #isApiEnabled(String)} */
    public ArrayList<String> apiList = new ArrayList<String>();
    /**
     * 判断是否有接入插件，通过反射查找 classPath2CheckEnabled 中声明的类是否能被找到
     */
    public String classPath2CheckEnabled;
    /**
     * Maps plugin error codes to message codes. getSubMsgCodeByOriginCode reads it, and
     * setDefaultMsg is the init hook where entries can be added.
     */
    protected HashMap<Integer, String> mDefaultMsg = new HashMap<Integer, String>();
    /**
     * 判断是否有接入插件，通过资源 ID 查找 stringXml2CheckEnabled 中声明的资源是否能被找到
     */
    public String stringXml2CheckEnabled;
    /**
     * The base onBoot resets this to false just before it reports success.
     */
    protected boolean isInited;

    protected void onInit(Context ctx) {
    }

    protected void setDefaultMsg(Context ctx) {

    }

    /**
     * 发送自定义事件
     */
    public void emit(String event, Object val) {
        // Both null checks make emit a silent no-op until a plugin with an emitter is attached.
        if (plugin != null && plugin.emitter != null) {
            plugin.emitter.emit(event, val);
        }
    }

    /**
     * 发送自定义事件
     */
    public void emit(String event) {
        emit(event, null);
    }

    /**
     * 判断是否有接入插件，通过反射查找 classPath2CheckEnabled 中声明的类是否能被找到，
     * 并检查 stringXml2CheckEnabled 中声明的字符串资源是否存在
     */
    public boolean isEnabled(Context ctx) {
        // 判断插件类是否存在
        if (null != classPath2CheckEnabled && !classPath2CheckEnabled.equals("")) {
            try {
                // A lookup can fail with ClassNotFoundException or with an Error such as a linkage
                // failure, so both catch blocks below treat the plugin as absent.
                Class.forName(classPath2CheckEnabled);
            } catch (Exception e) { // 非有效class 直接返回FALSE
                return false;
            } catch (Error e) {
                return false;
            }
        }
        // 检查资源ID是否存在
        if (null != stringXml2CheckEnabled && !stringXml2CheckEnabled.equals("")) {
            try {
                // getIdentifier returns 0 for an unknown name, and getString(0) then throws, which
                // lands in the catch and yields false.
                int id = ctx.getResources().getIdentifier(stringXml2CheckEnabled, "string", ctx.getPackageName());
                String value = ctx.getResources().getString(id);
                // A string whose value is "@" followed by its own id is treated as unresolved, so
                // the plugin counts as disabled.
                if (("@" + id).equals(value)) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        // Reached when every configured check passed, or when both check strings are null or
        // empty.
        return true;
    }

    public void init(Context ctx) {
        // onInit runs before setDefaultMsg, so message setup can rely on whatever onInit prepared.
        onInit(ctx);
        setDefaultMsg(ctx);
    }

    protected void onBoot(Activity act, Info info, Callback<Info> cb) {
        isInited = false;
        cb.success(info);
    }

    public void boot(Activity act, Callback<Info> cb) {
        // Info is built before the try so the catch blocks can report errors on the same object.
        Info info = new Info(name, version);
        try {
            ArrayList<String> list = plugin.apiList;
            // Each API the plugin declares is checked against this adapter's apiList. For example,
            // declared ["pay","login"] against implemented ["pay"] leaves disabledList as
            // ["login"].
            for (int i = 0; i < list.size(); i++) {
                String api = list.get(i);
                if (!isApiEnabled(api)) {
                    ArrayList<String> disabledList = info.disabledList;
                    if (disabledList == null) {
                        // The list is created lazily, so it stays null when every declared API is
                        // implemented.
                        disabledList = info.disabledList = new ArrayList<String>();
                    }
                    disabledList.add(api);
                }
            }
            onBoot(act, info, cb);
        } catch (MsgException e) {
            e.printStackTrace();
            info.err = e.msg;
            cb.success(info);
        } catch (Exception e) {
            e.printStackTrace();
            info.err = new Msg_common(Msg_common.CODE_unknownException);
            cb.success(info);
        }
    }

    /**
     * 判断 API 是否已实现
     */
    public boolean isApiEnabled(String api) {
        return apiList.contains(api);
    }

    /**
     * 用于插件错误嵌套信息的收纳转化
     * 
     * @param code 插件错误码
     * @return 转化后的错误信息，未配置时返回错误码本身
     */
    protected String getSubMsgCodeByOriginCode(int code) {
        String errorMsg;
        try {
            // A missing or empty entry falls back to the decimal code: code 404 with no entry
            // returns "404".
            errorMsg = mDefaultMsg.get(code);
            if (TextUtils.isEmpty(errorMsg)) {
                return code + "";
            }
        } catch (Exception exception) {
            return code + "";
        }
        return errorMsg;
    }

    public static class Info {
        public String name;
        public Object data;
        public String version;
        public Msg err;
        public ArrayList<String> disabledList;

        public Info(String name, String version) {
            this.name = name;
            this.version = version;
        }
    }
}
