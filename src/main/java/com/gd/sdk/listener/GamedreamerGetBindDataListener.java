package com.gd.sdk.listener;

import java.util.List;

/**
 * Result of {@code IXBEVEL.gamedreamerGetBindData}: the bound and the unbound login channels.
 */
public interface GamedreamerGetBindDataListener {
    /**
     * Two lists of channel names as text: bound first, unbound second.
     */
    void onResult(List<String> bindList, List<String> unbindList);
}
