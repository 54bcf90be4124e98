package com.gd.sdk.util;

import android.os.SystemClock;

import java.util.HashMap;

/**
 * Re-entry guards of the IXBEVEL calls. The public flags are set while a screen-backed call is
 * running and cleared when its result comes back. The check*ReplyCall methods answer true when the
 * same call came again within REPLY_INTERVAL of the last accepted one (the caller then drops it);
 * otherwise they record the time and answer false.
 */
public class GDApiCallUtil {
    private static final long REPLY_INTERVAL = 1000;

    private static GDApiCallUtil sInstance;

    public boolean isStartCall;
    public boolean isLoginCall;
    public boolean isBindCall;
    public boolean isCheckServerCall;
    public boolean isServerListCall;
    public boolean isInvitationRewardsCall;
    public boolean isInviteLinkCall;
    public boolean isAppReviewCall;

    private final HashMap<String, Long> mLastCallTimes = new HashMap<>();

    private GDApiCallUtil() {
    }

    public static synchronized GDApiCallUtil getInstance() {
        if (sInstance == null) {
            sInstance = new GDApiCallUtil();
        }
        return sInstance;
    }

    /**
     * Synchronized because the HashMap is shared by every calling thread. A dropped repeat does
     * not refresh the time. For example, a call accepted at 1000 ms drops a repeat at 1500 and
     * accepts one at 2100.
     */
    private synchronized boolean isReplyCall(String call) {
        // elapsedRealtime keeps counting through sleep and is not moved by clock changes.
        long now = SystemClock.elapsedRealtime();
        Long last = mLastCallTimes.get(call);
        if (last != null && now - last < REPLY_INTERVAL) {
            return true;
        }
        mLastCallTimes.put(call, now);
        return false;
    }

    public boolean checkMemberCenterReplyCall() {
        return isReplyCall("memberCenter");
    }

    public boolean checkPayReplyCall() {
        return isReplyCall("pay");
    }

    public boolean checkSinglePayReplyCall() {
        return isReplyCall("singlePay");
    }

    public boolean checkWebPayReplyCall() {
        return isReplyCall("webPay");
    }

    public boolean checkFacebookShareUrlReplyCall() {
        return isReplyCall("facebookShareUrl");
    }

    public boolean checkLineShareReplyCall() {
        return isReplyCall("lineShare");
    }

    public boolean checkFacebookShareImageReplyCall() {
        return isReplyCall("facebookShareImage");
    }

    public boolean checkStartGameForEventRecordedCall() {
        return isReplyCall("startGameForEventRecorded");
    }

    public boolean checkWhatsAppReplyCall() {
        return isReplyCall("whatsApp");
    }
}
