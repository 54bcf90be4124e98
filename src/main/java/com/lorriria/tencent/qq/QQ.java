package com.lorriria.tencent.qq;

import org.json.JSONObject;

/**
 * QQ login of the plugin library.
 */
public class QQ {

    /** Answer of a QQ login: the login data, or an error code and text. */
    public interface LoginCallback {
        void success(JSONObject result);

        void failed(int error, String msg);
    }
}
