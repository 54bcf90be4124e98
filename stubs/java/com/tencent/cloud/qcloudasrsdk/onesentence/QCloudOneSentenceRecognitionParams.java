package com.tencent.cloud.qcloudasrsdk.onesentence;

/**
 * Stand-in for the recognition parameters of Tencent Cloud's one-sentence speech recognition SDK
 * (not served), with only the member PluginAdapter_tencent sets. There is no service to hand them
 * to, so they are not kept.
 */
public class QCloudOneSentenceRecognitionParams {

    /** 1: hot words weigh more in the recognition. */
    public void setReinforceHotword(int reinforceHotword) {
    }
}
