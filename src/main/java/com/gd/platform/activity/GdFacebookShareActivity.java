/*
 * Shares a link to Facebook through GDFacebookShare and reports the share status through
 * handlerCallback with code 9. init sets the completion listener first, then reads a
 * GDShareFacebookContent from the PROXY_INTENT_DATA extra and passes its link to shareFb. A null
 * link shows a toast and closes the activity with no callback. onActivityResult forwards results
 * to facebookShare so it can finish the share.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gd.core.GData;
import com.gd.platform.share.GDFacebookShare;
import com.gd.platform.util.GDToast;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.share.GDShareFacebookContent;

/**
 * facebook分享
 */
public class GdFacebookShareActivity extends GDBaseActivity {

    private GDFacebookShare facebookShare;

    @Override
    public void requestSuccess(GData data) {

    }

    @Override
    public void requestFail(GData data) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init() {
        //上报 facebook分享完成状态
        facebookShare = new GDFacebookShare(getActivity());
        // Registered before shareFb so the completion is not missed; the status goes out as text,
        // e.g. 1 becomes "1".
        facebookShare.setOnShareFacebookListener(new GDFacebookShare.GDShareFacebookListener() {

            @Override
            public void onShareFacebookSuccess(int status) {
                handlerCallback(9, status + "");
                getActivity().finish();
            }
        });


        GDShareFacebookContent content = JSON.parseObject(getIntent().getStringExtra("PROXY_INTENT_DATA"), GDShareFacebookContent.class);
        String shareLinkUrl = content.getLinkUrl();       //用户要想分享的url链接

        // Only null is rejected; an empty link still reaches shareFb.
        if (shareLinkUrl == null) {    //分享的链接不能为空

            GDToast.showFastToast(getActivity(), "gd_share_link");
            getActivity().finish();
            return;
        }

        facebookShare.shareFb(shareLinkUrl);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // facebookShare is null until init creates it, so results arriving before then are not
        // forwarded.
        if (null != facebookShare) {

            facebookShare.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void onClick(View v) {

    }
}
