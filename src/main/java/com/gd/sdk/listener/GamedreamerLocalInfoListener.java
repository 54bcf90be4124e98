package com.gd.sdk.listener;

import java.util.HashMap;

/**
 * Result of {@code IXBEVEL.gamedreamerLocalInfo}: the local price info of the store items, or the
 * failure text.
 */
public interface GamedreamerLocalInfoListener {
    /**
     * Values are Object; check each type before casting.
     */
    void onLocalInfo(HashMap<String, Object> params);
    void onFail(String msg);
}
