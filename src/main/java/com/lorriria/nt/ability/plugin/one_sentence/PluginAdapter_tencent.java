/*
 * Wraps Tencent Cloud one-sentence speech recognition in start and stop plugin calls. start builds
 * one recognizer on first use from credential resources, then waits 500 ms, applies the caller's
 * options, begins recording and answers the start callback. stop halts the recorder, and the
 * recognized text arrives later in the SDK listener, which answers the stop callback. Both
 * callbacks are static and replaced on each call. The recording, started and stopRequested flags
 * coordinate the delayed start with SDK events and with stop.
 */
package com.lorriria.nt.ability.plugin.one_sentence;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.lorriria.core.Callback;
import com.lorriria.modolibrary.R;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.nt.ability.plugin.one_sentence.bean.ResponseBean;
import com.tencent.cloud.qcloudasrsdk.onesentence.QCloudOneSentenceRecognizer;
import com.tencent.cloud.qcloudasrsdk.onesentence.QCloudOneSentenceRecognizerListener;

public class PluginAdapter_tencent extends PluginAdapter<Plugin_tencent> {
    private static final String TAG = "PluginAdapter_tencent";
    private static Callback<Plugin_tencent.Result_start> mStartCallback;
    private static Callback<Plugin_tencent.Result_stop> mStopCallback;
    private QCloudOneSentenceRecognizer recognizer;
    /**
     * Set and cleared only by the listener's didStartRecord and didStopRecord, and read in the
     * delayed start to skip starting twice.
     */
    private boolean recording=false;
    /** Set once recognizeWithRecorder has been called, before the SDK reports recording. */
    private volatile boolean started=false;
    /** Set by stop so that a delayed start that has not run yet does not begin recording. */
    private volatile boolean stopRequested=false;

    public PluginAdapter_tencent() {
        classPath2CheckEnabled = "com.tencent.cloud.qcloudasrsdk.onesentence.QCloudOneSentenceRecognizer";
        name = "tencent";
        version = "1.0.2";
        apiList.add("start");
        apiList.add("stop");
    }

    @Override
    protected void onInit(Context context) {
        super.onInit(context);
    }

    @Override
    protected void setDefaultMsg(Context context) {
        super.setDefaultMsg(context);
        mDefaultMsg.put(30001, "recognizeResult error");
        mDefaultMsg.put(30002, "start recording error");
        mDefaultMsg.put(30003, "recognizer is null");
        mDefaultMsg.put(30004, "stop recording error");
        mDefaultMsg.put(30005, "recognize result is null");
    }

    public void start(Activity activity, Plugin_tencent.Opt_start opt, Callback<Plugin_tencent.Result_start> callback) {
        mStartCallback = callback;
        // The recognizer and its listener are created once per adapter instance; credential
        // strings are read only on this first call.
        if (null == recognizer) {
            String appIdStr = activity.getResources().getString(R.string.tencent_voice_app_id);
            String secretIdStr = activity.getResources().getString(R.string.tencent_voice_secret_id);
            String secretKeyStr = activity.getResources().getString(R.string.tencent_voice_secret_key);

            recognizer = new QCloudOneSentenceRecognizer(activity, appIdStr, secretIdStr, secretKeyStr);
            recognizer.setCallback(new QCloudOneSentenceRecognizerListener() {
                @Override
                public void didStartRecord() {
                    recording=true;
                }

                @Override
                public void didStopRecord() {
                    recording=false;
                    started=false;
                }

                @Override
                public void didUpdateVolume(int volume) {
                }

                @Override
                public void recognizeResult(QCloudOneSentenceRecognizer qCloudOneSentenceRecognizer, String text, Exception e) {
                    if (e != null) {
                        if (mStopCallback != null){
                            mStopCallback.fail(new Msg_sentence(getSubMsgCodeByOriginCode(30001), e.getMessage()));
                        }
                        return;
                    }

                    // A null parse result ends processing with no reply; otherwise getResponse is
                    // dereferenced without a null check.
                    ResponseBean result = new Gson().fromJson(text, ResponseBean.class);
                    if (result == null) return;
                    ResponseBean.Response.Error err = result.getResponse().getError();
                    // A non-null result wins over an error. Server error codes are passed on as
                    // they are, not mapped through getSubMsgCodeByOriginCode, and a response with
                    // neither a result nor an error yields 30005.
                    if (result.getResponse().getResult() != null) {
                        // 成功
                        if (mStopCallback != null){
                            mStopCallback.success(new Plugin_tencent.Result_stop("stop", "",1,text));
                        }
                    } else if (err != null) {
                        // 错误
                        if (mStopCallback != null){
                            mStopCallback.fail(new Msg_sentence(err.getCode(), err.getMessage()));
                        }
                    } else {
                        // 未识别到结果
                        if (mStopCallback != null){
                            mStopCallback.fail(new Msg_sentence(getSubMsgCodeByOriginCode(30005)));
                        }
                    }
                }

            });
        }
        if (null == recognizer) {
            if (mStartCallback != null){
                mStartCallback.fail(new Msg_sentence(getSubMsgCodeByOriginCode(30003)));
            }
            return;
        }
        // Cleared so that a stop left over from an earlier session does not block this start.
        stopRequested=false;
        // new Handler() binds to the calling thread's Looper, so start must run on a thread that
        // has one. If recording is already active or stop arrives within the 500 ms, the start
        // callback gets no reply.
        new Handler().postDelayed(() -> { // 延迟500ms后开始录音
            if(!recording && !stopRequested) {
            // Empty strings are turned into null on the caller's own opt object; for example,
            // hotwordId "" is passed to setDefaultParams as null.
            if(opt.hotwordId!=null&&opt.hotwordId.isEmpty()){
                opt.hotwordId=null;
            }
            if(opt.engSerViceType!=null&&opt.engSerViceType.isEmpty()){
                opt.engSerViceType=null;
            }
                try {
                    recognizer.setDefaultParams(opt.filterDirty, opt.filterModal, opt.filterPunc, opt.convertNumMode, opt.hotwordId, opt.engSerViceType);
                    recognizer.getDefaultParams().setReinforceHotword(1);
                    recognizer.recognizeWithRecorder();
                    // Set right after recognizeWithRecorder and before the SDK reports
                    // didStartRecord, so a stop in that gap still reaches the recognizer.
                    started=true;
                    if (mStartCallback != null){
                        mStartCallback.success(new Plugin_tencent.Result_start("start", "",1,null));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mStartCallback != null){
                        mStartCallback.fail(new Msg_sentence(getSubMsgCodeByOriginCode(30002), e.getMessage()));
                    }
                }
            }
        }, 500);
    }

    public void stop(Activity activity, Plugin_tencent.Opt_stop opt, Callback<Plugin_tencent.Result_stop> callback) {
        mStopCallback = callback;
        try {
            // When recording has not started yet, a pending delayed start is cancelled and the
            // stop callback gets a failure reply from this call.
            stopRequested = true;
            // Either flag is enough to stop. A successful stop sends no reply here, because the
            // answer comes later from recognizeResult; otherwise 30004 is returned at once.
            if ((recording || started) && recognizer != null) {
                // Cleared before the SDK call; didStopRecord later clears both started and
                // recording.
                started = false;
                recognizer.stopRecognizeWithRecorder();
            } else if (mStopCallback != null) {
                mStopCallback.fail(new Msg_sentence(getSubMsgCodeByOriginCode(30004)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mStopCallback != null){
                mStopCallback.fail(new Msg_sentence(getSubMsgCodeByOriginCode(30004), e.getMessage()));
            }
        }
    }
}
