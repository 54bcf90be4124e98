package com.tencent.cloud.qcloudasrsdk.onesentence;

import android.app.Activity;

import java.util.UUID;

/**
 * Stand-in for QCloudOneSentenceRecognizer of Tencent Cloud's one-sentence speech recognition SDK
 * (not served), with only the members PluginAdapter_tencent calls. There is no recognition
 * service here and nothing is recorded: recognizeWithRecorder reports the recording started,
 * stopRecognizeWithRecorder reports it stopped and then the service's answer with nothing
 * recognised (a Response with neither Result nor Error). Listener calls come on the calling
 * thread.
 */
public class QCloudOneSentenceRecognizer {

    private QCloudOneSentenceRecognizerListener mListener;
    private final QCloudOneSentenceRecognitionParams mParams = new QCloudOneSentenceRecognitionParams();
    private boolean mRecording;

    public QCloudOneSentenceRecognizer(Activity activity, String appId, String secretId, String secretKey) {
    }

    public void setCallback(QCloudOneSentenceRecognizerListener listener) {
        mListener = listener;
    }

    public void setDefaultParams(int filterDirty, int filterModal, int filterPunc, int convertNumMode,
            String hotwordId, String engSerViceType) {
    }

    public QCloudOneSentenceRecognitionParams getDefaultParams() {
        return mParams;
    }

    /**
     * didUpdateVolume is never called here, since nothing is recorded.
     */
    public void recognizeWithRecorder() throws Exception {
        mRecording = true;
        if (mListener != null) {
            mListener.didStartRecord();
        }
    }

    public void stopRecognizeWithRecorder() throws Exception {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        if (mListener != null) {
            mListener.didStopRecord();
            mListener.recognizeResult(this, "{\"Response\":{\"RequestId\":\"" + UUID.randomUUID() + "\"}}", null);
        }
    }
}
