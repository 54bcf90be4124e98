/*
 * Singleton that retries payment checks: run() waits ten seconds on the main thread, then starts a
 * three-minute countdown whose ticks each call PayMissManager.query(). stop() cancels both the
 * wait and the countdown, and run() calls stop() first, so repeated calls restart the sequence
 * instead of stacking it.
 */
package com.gd.platform.pay.billingv3.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gd.platform.pay.billingv3.service.PayMissManager;

public class RePayTimeQuery {
    private static final String TAG = "IXBEVEL_RePayTimeQuery";
    private final Context mContext;
    private final Handler mHandler;

    /**
     * The first getInstance call creates it, and every later call returns the same instance.
     */
    public static RePayTimeQuery rePayTimeQuery;
    private final CountDownTimer mCountDownTimer;

    private RePayTimeQuery(Context context) {
        // Keeps the application context, so the singleton holds no shorter-lived context.
        this.mContext = context.getApplicationContext();
        this.mHandler = new Handler(Looper.getMainLooper());

        //計時器
        mCountDownTimer = new CountDownTimer(1 * 60 * 3 * 1000, 1000 * 60) {
            @Override
            public void onTick(long millisUntilFinished) {
                PayMissManager.getInstance(mContext).query();//查詢
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish() called");
            }
        };

    }

    public static RePayTimeQuery getInstance(Context context) {
        if (rePayTimeQuery == null) {
            rePayTimeQuery = new RePayTimeQuery(context);
        }
        return rePayTimeQuery;
    }


    /**
     * Posts the delayed start 10000 ms later; calling it again during the wait or the countdown
     * resets the whole cycle.
     */
    public void run() {
        Log.d(TAG, "run() called");
        stop();
        mHandler.postDelayed(mRunnable, 10 * 1000);
    }

    public void stop() {
        mCountDownTimer.cancel();
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * Starts the countdown on the main looper, where run() posted it.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mCountDownTimer.start();
        }
    };
}
