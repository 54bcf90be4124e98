package com.tencent.cloud.qcloudasrsdk.onesentence;

/**
 * Stand-in for QCloudOneSentenceRecognizerListener of Tencent Cloud's one-sentence speech
 * recognition SDK (not served): recording state, volume, and the service's answer (its JSON text)
 * or the exception that ended the recognition.
 */
public interface QCloudOneSentenceRecognizerListener {
    void didStartRecord();

    void didStopRecord();

    void didUpdateVolume(int volume);

    void recognizeResult(QCloudOneSentenceRecognizer recognizer, String result, Exception exception);
}
