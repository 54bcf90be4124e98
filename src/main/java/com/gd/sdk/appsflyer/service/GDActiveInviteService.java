/*
 * Runs invite-activity work on the IntentService worker thread. Entries cached in
 * GDAFActiveInviteSharedPreferences are first sent as callbacks. Once marked as called back, they
 * are claimed together in one reward request for a user id. Both handlers register this service as
 * an Observer of a GDAppsFlyerAction, so responses come back through update, which routes them by
 * request type to onHttpSuccess or onHttpError. Those handlers reload the cache, set isCallback or
 * isReward on matching entries and save them, so each step sees what the last one stored. Reward
 * outcomes, success or failure, clear GDApiCallUtil's isInvitationRewardsCall flag and then report
 * to IXBEVEL.sInvitationRewardsListener.
 */
package com.gd.sdk.appsflyer.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.gd.core.GData;
import com.gd.sdk.IXBEVEL;
import com.gd.sdk.action.GDAppsFlyerAction;
import com.gd.sdk.appsflyer.Util;
import com.gd.sdk.appsflyer.dto.CacheBean;
import com.gd.sdk.sp.GDAFActiveInviteSharedPreferences;
import com.gd.sdk.util.GDApiCallUtil;
import com.gd.sdk.util.GDDebug;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * 活动+邀请服务
 * <p>
 * 验证缓存中的数据，并发起邀请回调
 * <p/>
 */
public class GDActiveInviteService extends IntentService implements Observer {
    /**
     * Intent actions routed by onHandleIntent; a null intent, or one with any other action, does
     * nothing.
     */
    private static final String ACTION_CALLBACK = "com.gd.sdk.appsflyer.service.action.CALLBACK";
    private static final String ACTION_REWARD = "com.gd.sdk.appsflyer.service.action.REWARD";


    /**
     * Extra key that carries the user id for the reward action.
     */
    private static final String EXTRA_PARAM1 = "com.gd.sdk.appsflyer.service.extra.PARAM1";
    private static final String TAG = "IXBEVEL_AppsFlyer";

    public GDActiveInviteService() {
        // Name given to the IntentService worker thread.
        super("GDActiveInviteRewardService");
    }

    /**
     * Starts this service to send the invite callbacks for the cached entries.
     *
     * @see IntentService
     */
    public static void startActionCallBack(Context context) {
        Intent intent = new Intent(context, GDActiveInviteService.class);
        intent.setAction(ACTION_CALLBACK);
        context.startService(intent);
    }

    /**
     * @param context
     * @param param uid 用户id
     */
    public static void startActionReward(Context context, String param) {
        // The uid travels as a string extra and is read back in onHandleIntent, then handed
        // unchanged to handleActionReward.
        Intent intent = new Intent(context, GDActiveInviteService.class);
        intent.putExtra(EXTRA_PARAM1, param);
        intent.setAction(ACTION_REWARD);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CALLBACK.equals(action)) {
                handleActionCallBack();
            } else if (ACTION_REWARD.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                handleActionReward(param1);
            }
        }
    }

    /**
     * 邀请回调
     */
    private void handleActionCallBack() {
        GDAFActiveInviteSharedPreferences sharedPreferences = new GDAFActiveInviteSharedPreferences(this);
        HashMap<String, CacheBean> cacheMap = sharedPreferences.getCacheMap();
        GDAppsFlyerAction gdAppsFlyerAction = new GDAppsFlyerAction(this);
        // Registering as observer before any request is sent is what lets update receive the
        // responses to these requests.
        gdAppsFlyerAction.addObserver(this);
        for (String service : cacheMap.keySet()) {
            CacheBean cacheBean = cacheMap.get(service);
            GDDebug.debug(this, "CallBack:cacheBean = {" + (cacheBean != null ? cacheBean.toString() : "null!") + "}");
            // The cache is read fresh on each run, so flags saved by earlier responses apply; only
            // entries whose callback has not yet been marked successful are sent again.
            if (cacheBean != null && !cacheBean.isCallback) {
                gdAppsFlyerAction.activeInviteCallBack(cacheBean.mCallbackBean);
            }
        }
    }

    /**
     * 奖励发放
     * 如果有奖励发放
     * 则cacheBean isReward 的参数为true
     *
     * @param uid
     */
    private void handleActionReward(String uid) {
        GDAFActiveInviteSharedPreferences sharedPreferences = new GDAFActiveInviteSharedPreferences(this);
        HashMap<String, CacheBean> cacheMap = sharedPreferences.getCacheMap();
        GDAppsFlyerAction gdAppsFlyerAction = new GDAppsFlyerAction(this);
        gdAppsFlyerAction.addObserver(this);

        StringBuilder stringBuilder = new StringBuilder();
        for (String service : cacheMap.keySet()) {
            CacheBean cacheBean = cacheMap.get(service);
            GDDebug.debug(this, "Reward:cacheBean = {" + (cacheBean != null ? cacheBean.toString() : "null!") + "}");
            // Only entries already called back and not yet rewarded are claimed. A missing reward
            // bean is built from the entry's activity id and saved, and the id is appended with a
            // trailing comma.
            if (cacheBean != null && cacheBean.isCallback && !cacheBean.isReward) {

                if (cacheBean.mRewardBean == null) {
                    //缓存中的请求没有发起中
                    //重新构建rewardbean
                    cacheBean.mRewardBean = Util.buildRewardBean(cacheBean.mCallbackBean.activityid, uid, this);
                    sharedPreferences.saveCacheBeanToMap(cacheBean);

                }
                stringBuilder.append(cacheBean.mCallbackBean.activityid);
                stringBuilder.append(",");
            }
        }
        // No eligible entry means nothing to claim, so the listener gets false at once. Otherwise
        // the trailing comma is cut, e.g. builder text "a,b," becomes "a,b", and one reward bean
        // carries all the ids.
        if (stringBuilder.toString().equals("")) {
            onFailureCallBack();
        } else {
            String activityids = stringBuilder.substring(0, stringBuilder.length() - 1);
            Log.d(TAG, "handleActionReward: activityIds= {" + activityids + "}");
            gdAppsFlyerAction.activeInviteReward(Util.buildRewardBean(activityids, uid, this));//请求奖励接口，发放奖励，送游戏
        }


    }

    /**
     * @param id   请求id
     * @param data http相应返回的数据
     */
    private void onHttpSuccess(int id, GData data) {
        // The response map must hold an integer code; 1000 is the only value treated as success.
        final int code = (int) data.getData().get("code");
        switch (id) {
            case 2:
                // A successful callback names one activity_id; every cached entry with that id is
                // marked called back and saved, which makes it eligible for the next reward run.
                if (code == 1000) {//回调成功
                    String activity_id = (String) data.getData().get("activity_id");
                    GDAFActiveInviteSharedPreferences sharedPreferences = new GDAFActiveInviteSharedPreferences(this);
                    HashMap<String, CacheBean> cacheMap = sharedPreferences.getCacheMap();
                    for (String service : cacheMap.keySet()) {
                        CacheBean cacheBean = cacheMap.get(service);
                        if (cacheBean.mCallbackBean.activityid.equals(activity_id)) {
                            cacheBean.isCallback = true;
                            sharedPreferences.saveCacheBeanToMap(cacheBean);
                        }
                    }
                }
                break;
            case 3:
                // A successful reward returns the claimed ids comma-joined, as they were sent;
                // each piece is matched against the cache and marked rewarded so later runs skip
                // it. A missing activity_id is reported as a failure.
                if (code == 1000) {//成功领取
                    String activityId = (String) data.getData().get("activity_id");
                    if (null == activityId) {
                        onFailureCallBack();
                        break;
                    }
                    String[] split = activityId.split(",");
                    GDAFActiveInviteSharedPreferences sharedPreferences = new GDAFActiveInviteSharedPreferences(this);
                    HashMap<String, CacheBean> cacheMap = sharedPreferences.getCacheMap();
                    for (String s : split) {
                        for (String service : cacheMap.keySet()) {
                            CacheBean cacheBean = cacheMap.get(service);
                            if (cacheBean.mCallbackBean.activityid.equals(s)) {
                                cacheBean.isReward = true;
                                sharedPreferences.saveCacheBeanToMap(cacheBean);
                            }
                        }
                    }
                    //已经发放奖励
                    GDApiCallUtil.getInstance().isInvitationRewardsCall = false;
                    IXBEVEL.sInvitationRewardsListener.onRewardResult(true);
                } else {
                    onFailureCallBack();

                }
                break;


        }
    }

    /**
     * @param id   请求id
     * @param data http相应返回的错误信息
     */
    private void onHttpError(int id, GData data) {
        // Only reward request errors reach the listener; a failed callback request leaves
        // isCallback false, so that entry is sent again on the next callback run.
        switch (id) {
            case 3:
                onFailureCallBack();
                break;
        }
    }


    @Override
    public void update(Observable o, Object arg) {
        // The argument is cast to GData, so every notification from the observed action must carry
        // one; isSuccess picks which handler gets the request type.
        GData gData = (GData) arg;
        if (gData.isSuccess()) {
            onHttpSuccess(gData.getRequestType(), gData);
        } else {
            onHttpError(gData.getRequestType(), gData);
        }
    }

    /**
     * Shared failure path: clears isInvitationRewardsCall before reporting false, the same order
     * the success path uses.
     */
    private void onFailureCallBack() {
        GDApiCallUtil.getInstance().isInvitationRewardsCall = false;
        IXBEVEL.sInvitationRewardsListener.onRewardResult(false);
    }

}
