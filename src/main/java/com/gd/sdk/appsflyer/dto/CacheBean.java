/*
 * Tracks one invite event, keyed by its invite_event_key. It holds the callback and reward beans
 * along with flags for whether each step is done.
 */
package com.gd.sdk.appsflyer.dto;

public class CacheBean {
    public String mEventKey;
    /**
     * Both flags start false.
     */
    public boolean isCallback = false;
    public boolean isReward = false;
    public ActiveInviteCallbackBean mCallbackBean;//Callback
    public ActiveInviteRewardBean mRewardBean;//Reward

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CacheBean cacheBean = (CacheBean) o;
        // Equality and hash depend only on mEventKey, so two beans with the same key match
        // regardless of flags or payloads. A null mEventKey makes both methods throw.
        return mEventKey.equals(cacheBean.mEventKey);
    }

    @Override
    public int hashCode() {
        return mEventKey.hashCode();
    }

    @Override
    public String toString() {
        return "CacheBean{" +
                "mEventKey='" + mEventKey + '\'' +
                ", isCallback=" + isCallback +
                ", isReward=" + isReward +
                '}';
    }
}
