package com.lorriria.nt.ability.plugin.basic;

import com.lorriria.core.Msg;

/**
 * Errors of the basic plugin: the code names the call ("openWebview_error", "saveCfg_err",
 * "packInit_err", "uploadImage_err", "openPhotos_err"), msg says what went wrong.
 */
public class Msg_basic extends Msg {

    /**
     * Code first, then the message; both go to Msg unchanged.
     */
    public Msg_basic(String code, String msg) {
        super(code, msg);
    }
}
