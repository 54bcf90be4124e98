package com.gd.platform.login;

import android.app.Activity;
import android.content.Intent;

import com.gd.core.GData;
import com.gd.platform.action.GDAppoitServerAction;
import com.gd.platform.activity.GdServerActivity;
import com.gd.platform.listener.GDLoginGetServerListener;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.sdk.GDLib;
import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;

import java.util.Observable;
import java.util.Observer;

/**
 * Finds the server a logged-in user enters when the login flow was held up (for example by the
 * refund screens): the server the platform appoints for the user (GDAppoitServerAction, 402, the
 * same server a login reply carries), else the server list. Use as
 * {@code getServer(activity, user).bindListener(listener).builder()}; the listener gets the user
 * and the appointed server. Without one it goes on as GDBaseLoginActivity.go2ServerList does: the
 * SDK's server list opens, or, when the game uses its own list, the listener gets an empty Server.
 */
public class GDLoginGetServer implements Observer {

    private final Activity mActivity;
    private final User mUser;
    private GDLoginGetServerListener mListener;

    private GDLoginGetServer(Activity activity, User user) {
        mActivity = activity;
        mUser = user;
    }

    public static GDLoginGetServer getServer(Activity activity, User user) {
        return new GDLoginGetServer(activity, user);
    }

    public GDLoginGetServer bindListener(GDLoginGetServerListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Starts the 402 request. The reply arrives in update, because this object observes the
     * action.
     */
    public void builder() {
        GDAppoitServerAction action = new GDAppoitServerAction(mActivity);
        action.setContext(mActivity);
        action.addObserver(this);
        action.appoitServer();
    }

    @Override
    public void update(Observable observable, Object arg) {
        // The cast is unchecked, so the action must notify with a GData.
        GData data = (GData) arg;
        Server server = null;
        // The server is used only when the request succeeded and code is 1000. Any other reply
        // goes to the server list.
        if (data.isSuccess() && (Integer) data.getData().get("code") == 1000) {
            server = (Server) data.getData().get("server");
        }
        // A 1000 reply without a server also goes to the server list.
        if (server != null) {
            // bindListener must be called before builder, because mListener is used here without a
            // check.
            mListener.onLoginGetServer(mUser, server);
        } else {
            go2ServerList();
        }
    }

    /**
     * 跳转到官方服务器页面
     */
    private void go2ServerList() {
        // When this is true, the SDK server screen opens with the user, and the listener is not
        // called from here.
        boolean isUseOurServerList = GDLib.getInstance().getConfigSP(mActivity).getIsUseOurServerList();
        if (isUseOurServerList) {
            Intent intent = new Intent(mActivity, GdServerActivity.class);
            intent.putExtra(GdServerActivity.EXTRA_USER, mUser);
            GDPluginActivityHelper.startActivity(mActivity, intent);
        } else {
            // The empty Server tells the game to show its own server list.
            mListener.onLoginGetServer(mUser, new Server());
        }
    }
}
