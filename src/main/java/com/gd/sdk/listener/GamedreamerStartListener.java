package com.gd.sdk.listener;

/**
 * Result of {@code IXBEVEL.gamedreamerStart}: the start checks passed, or the game must exit.
 */
public interface GamedreamerStartListener {
    void onSuccess();
    /**
     * The game should exit when this is called; the checks did not pass.
     */
    void onExit();
}
