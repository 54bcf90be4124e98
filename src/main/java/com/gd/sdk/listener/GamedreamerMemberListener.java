package com.gd.sdk.listener;

/**
 * Member-center callback of {@code IXBEVEL.gamedreamerMemberCenter}: the user logged out.
 */
public interface GamedreamerMemberListener {
    /**
     * The only member-center event reported; closing the center is not.
     */
    void onLogout();
}
