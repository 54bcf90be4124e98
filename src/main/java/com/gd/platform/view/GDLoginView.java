/*
 * Login page that inflates gd_login_view_type and, through setLoginChannel, adds a GDChannelView
 * listing the given channels. A channel click reports that channel's string to LoginViewListener,
 * but only when the agreement flag set through setCheck is true and GDConfig.isLoginView is still
 * false.
 */
package com.gd.platform.view;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDToast;
import com.gd.utils.ResLoader;

import java.util.List;

public class GDLoginView extends GDBaseView {
    private static final String TAG = "GDLoginView";
    public RelativeLayout view;
    private LoginViewListener mListener;
    private boolean isCheck = true;

    public GDLoginView(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView() {
        view = (RelativeLayout) View.inflate(activity, ResLoader.getLayout(activity, "gd_login_view_type"), null);
        return view;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void bindListener() {
    }

    @Override
    public void onClick(View v) {
    }

    public void setLoginChannel(final List<String> channelList){
        //获取当前有效的游戏渠道页
        GDChannelView view = new GDChannelView(activity, channelList, new GDChannelView.onClickListener() {
            @Override
            public void onClick(int id) {
                // While the agreement flag is false, the click only shows a toast asking for
                // agreement.
                if(!isCheck){
                    GDToast.showFastToast(activity,"gd_login_agree_clause_msg");
                    return;
                }

                // The global flag is set before the callback, so later clicks return early while
                // it stays true; id is used as an index into channelList.
                if(GDConfig.isLoginView){
                    return;
                }
                GDConfig.isLoginView = true;
                String channel = channelList.get(id);
                if(mListener != null)
                    mListener.onCallBack(channel);
            }
        });
        view.show();
        this.view.addView(view.getView());
    }

    public void setCallBack(LoginViewListener listener){
        this.mListener = listener;
    }

    public void setCheck(boolean check) {
        this.isCheck = check;
    }

    /**
     * 登录界面回调接口
     */
    public interface LoginViewListener {
        /**
         * 回调
         * @param channel
         */
        void onCallBack(String channel);
    }
}
