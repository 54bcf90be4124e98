package com.gd.sdk.listener;

import java.util.HashMap;

/**
 * Result of {@code IXBEVEL.gamedreamerBind}: a bind result ({@code bindType}, {@code status}) or
 * the bind screen closed.
 */
public interface GamedreamerBindListener {
    /**
     * Keys include bindType and status; values are Object, so check the type before casting.
     */
    void onBindResult(HashMap<String, Object> params);
    void onClose();
}
