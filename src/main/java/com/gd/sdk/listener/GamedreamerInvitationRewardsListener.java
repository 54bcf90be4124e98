package com.gd.sdk.listener;

/**
 * Result of {@code IXBEVEL.gamedreamerInvitationRewards}: whether the invitation reward was
 * granted.
 */
public interface GamedreamerInvitationRewardsListener {
    /**
     * False covers every outcome where no reward was granted.
     */
    void onRewardResult(boolean result);
}
