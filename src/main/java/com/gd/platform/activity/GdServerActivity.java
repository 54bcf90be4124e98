/*
 * Runs a server picker that the caller opens either to choose a server at in-game login or to
 * switch servers in a running game. init reads the intent through checkIntentParams, sets up the
 * loading layout and the grid size, then asks mAction for the service list. The reply to request
 * type 403 arrives in requestSuccess, which fills a list of scopes, a grid with the first scope's
 * servers and up to two history buttons. A grid tap and a history tap both go to checkServer.
 * checkServer either hands the chosen server back through handlerCallback and closes, or shows a
 * maintenance tip. The flag field picks the callback code and whether leaving needs confirmation.
 */
package com.gd.platform.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gd.core.GData;
import com.gd.platform.action.GDServiceAction;
import com.gd.platform.adapter.GDServiceGridViewAdapter;
import com.gd.platform.adapter.GDServiceScopeAdapter;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.db.GDUserServerRecordDb;
import com.gd.platform.dto.GDServerInfo;
import com.gd.platform.dto.GDServiceScopeInfo;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDUtil;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDLoadingLayout;
import com.gd.platform.view.GDTip;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;
import com.gd.sdk.util.GDApiCallUtil;
import com.gd.sdk.util.IXBEVELConfig;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixHelper;
import com.gd.view.GDFixRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class GdServerActivity extends GDBaseActivity
{
	private GDFixRelativeLayout gd_bottom;
	private TextView gd_header_title;
	private Activity mActivity;
	private Button gd_header_back;
	private Button gd_history0;
	private Button gd_history1;
	private Button gd_history0_maintain;
	private Button gd_history1_maintain;
	private GridView gd_gridview;

	private ListView gd_listview;

	/**
	 * Set only by checkIntentParams. checkServer reads it to choose callback code 1 or 2, and
	 * back() reads it to decide whether to ask before leaving.
	 */
	private int flag = 1; // 0=游戏内中切换， 1=游戏内登陆选择

	private GDServiceAction mAction;
	/**
	 * Row positions in gd_listview index this list, so tapping row n shows the servers of
	 * scopeInfoList.get(n) in the grid.
	 */
	List<GDServiceScopeInfo> scopeInfoList;
	GDUserServerRecordDb cacheDb;

	/**
	 * Entries 0 and 1 back the two history buttons and their maintain buttons in onClick.
	 */
	List<GDServerInfo> historys;
	GDServiceGridViewAdapter gdAdapter;
	GDServiceScopeAdapter lvAdapter;

	public static final String EXTRA_USER = "user";
	private User user;
	private String userId;
	private GDLoadingLayout gd_loading;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void requestSuccess(GData gData)
	{

		int requestType = gData.getRequestType();
		// The cast unboxes directly, so a reply map with no "code" entry throws a
		// NullPointerException here.
		int code = (Integer) gData.getData().get("code");

		switch (requestType)
		{
			case 403:

				// For a code other than 1000, the "isFinish" entry decides the outcome: true shows
				// the message as a toast and closes the screen, false shows it in the loading
				// layout, whose retry listener requests the list again.
				if (code != 1000) {
					if ((Boolean)gData.getData().get("isFinish")) {
						GDToast.showToast(mActivity, (String)gData.getData().get("msg"));
						mActivity.finish();
					} else {
						gd_loading.showView(1);
						gd_loading.setErrorMsg((String) gData.getData().get("msg"));
					}
					return;
				}

				// A message that comes with code 1000 is still handled as an error and stops the
				// list from being built.
				if (gData.getData().get("msg") != null) {
					gd_loading.showView(1);
					gd_loading.setErrorMsg((String)gData.getData().get("msg"));
					return;
				}

				scopeInfoList = (ArrayList<GDServiceScopeInfo>) gData.getData().get("scopes");

				gd_loading.showView(0);

				// The grid first shows the servers of scope 0, so the reply must hold at least one
				// scope or get(0) throws.
				gdAdapter = new GDServiceGridViewAdapter(scopeInfoList.get(0).getServiceInfoList(), mActivity);
				gd_gridview.setAdapter(gdAdapter);

				lvAdapter = new GDServiceScopeAdapter(scopeInfoList, mActivity);
				// The list height is 100 per row plus 3 between rows. For example, 4 scopes give
				// 4*100 + 3*3 = 409, which is passed to GDFixHelper as a SCREEN-type height.
				GDFixHelper.on(gd_listview).setHeight(scopeInfoList.size()*100 + 3 * (scopeInfoList.size() - 1)).builder(GDFixHelper.ViewType.SCREEN);
				gd_listview.setAdapter(lvAdapter);

				// The listeners are attached only after both adapters exist, because each click
				// handler dereferences lvAdapter or gdAdapter.
				setListViewItemClickListener();
				setGridViewItemClickListner();

				historys = (ArrayList<GDServerInfo>) gData.getData().get("histories");
				showHistorys(historys);

				mAction.handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_SWITCH_SERVER, null);
				break;
			default:
				break;
		}
	}

	private void setListViewItemClickListener() {
		gd_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The scope adapter is refreshed with the tapped position, then the grid's data is
				// replaced with that scope's server list.
				lvAdapter.refreshList(position);
				gdAdapter.refreshList(scopeInfoList.get(position).getServiceInfoList());
			}
		});
	}

	private void setGridViewItemClickListner() {
		gd_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads from the adapter's current list, so a position always refers to the scope
				// that is shown at the moment.
				checkServer((GDServerInfo) gdAdapter.getList().get(position));
			}
		});
	}

	@Override
	public void requestFail(GData gData)
	{
		switch (gData.getRequestType())
		{
			// Only the service-list request is handled. It switches the loading layout to the same
			// state used for error replies, where retry is available.
			case 403:
				gd_loading.showView(1);
				break;

		}
	}

	@Override
	public void init()
	{
		mActivity = getActivity();

		// When the intent check fails, init stops before the database, the loading layout and the
		// service-list request are set up.
		if (checkIntentParams() == false)
		{
			return;
		}


		cacheDb = new GDUserServerRecordDb(mActivity);

		gd_header_title.setText(mAction.getString("gd_service_choose"));

		gd_loading.showView(2);
		gd_loading.setOnLoadingLayoutListener(new GDLoadingLayout.OnLoadingLayoutListener() {

			@Override
			public void onRetryClick() {
				// Retry issues the same request again, and its result comes back through
				// requestSuccess or requestFail as type 403.
				mAction.getServiceList();
			}
		});

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gd_gridview.getLayoutParams();
		// The grid width is scaled from 700 design units, and both spacings below are scaled from
		// 30, so the layout follows the screen size.
		params.width = (int) GDFixHelper.getFixWidth(getActivity(), 700);
		gd_gridview.setLayoutParams(params);

		gd_gridview.setHorizontalSpacing((int) GDFixHelper.getFixWidth(getActivity(), 30));
		gd_gridview.setVerticalSpacing((int)GDFixHelper.getFixHeight(getActivity(), 30));
		mAction.getServiceList();

	}

	@Override
	public void bindListener()
	{
		setOnClick(gd_history0, gd_history1, gd_history0_maintain, gd_history1_maintain, gd_header_back);
	}

	@Override
	public void onClick(View v)
	{
		if (v == gd_history0 || v == gd_history1 || v == gd_history0_maintain || v == gd_history1_maintain)
		{
			// gd_history0 and its maintain button map to history index 0, and the other pair maps
			// to index 1. showHistorys makes a pair visible only when that index exists.
			int tag =  (v == gd_history0 || v == gd_history0_maintain) ? 0 : 1;
			checkServer(historys.get(tag));
		}
		if (v == gd_header_back)
		{
			back();
		}
	}

	private void back()
	{
		// In switching mode, a confirmation tip appears first. A positive answer sends callback
		// code 12 with an empty payload before closing, and a negative answer keeps the screen
		// open. In login mode the screen closes at once.
		if (flag == 0) {
			GDTip tip = new GDTip(mActivity);
			tip.setMessage("gd_exit_warming").setOnDoubleListener("gd_cs_online_detail_no", "gd_cs_online_detail_yes", new GDTip.DoubleListener() {
				@Override
				public void onPositive() {
					handlerCallback(12, "");
					mActivity.finish();
				}

				@Override
				public void onNegative() {
				}
			}).show();
		} else {
			mActivity.finish();

		}


	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		back();
	}



	/**
	 * Decides the mode from the intent. With no extras, it takes the stored user info, sets flag
	 * 1, and shows error 400 and fails if that info is null. With extras, it needs the "user" key,
	 * reads a User from it and sets flag 0. With extras but no "user" key, it returns false and
	 * shows nothing.
	 */
	public boolean checkIntentParams()
	{
		Bundle data = getIntent().getExtras();
		if (data == null)
		{
			GDInfoUser userInfo = GDAppInfo.getInstance().getUserInfo(getActivity());
			if(userInfo == null) {
				showParamsError(400);
				return false;
			} else {
				userId = userInfo.getUserid();
				flag = 1;
			}
		} else {
			if (data.containsKey(EXTRA_USER) == false){
				return false;
			}

			user = (User)data.get(EXTRA_USER);
			userId = user.getUserId();
			flag = 0;
		}

		return true;
	}

	private void showHistorys(List<GDServerInfo> historyList)
	{
        // A null or empty history list hides the whole bottom bar instead of the single buttons.
        if(historyList == null || historyList.size() == 0){
			gd_bottom.setVisibility(View.INVISIBLE);
        	return;
        }
		int length = historyList.size();
		if (length >= 1)
		{
			gd_history0.setVisibility(View.VISIBLE);
			gd_history0.setText(historyList.get(0).getServerName());
			// The maintain marker is hidden when status is 1 and shown for any other status.
			gd_history0_maintain.setVisibility(historyList.get(0).getStatus() == 1 ? View.GONE : View.VISIBLE);
		}
		if (length >= 2)
		{
			gd_history1.setVisibility(View.VISIBLE);
			gd_history1.setText(historyList.get(1).getServerName());
			gd_history1_maintain.setVisibility(historyList.get(1).getStatus() == 1 ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Copies every field checkServer needs into the SDK Server type that the callback JSON is
	 * built from.
	 */
	private Server gdServer2Server(GDServerInfo serverInfo)
	{
		Server server = new Server();
		server.setStatus(serverInfo.getStatus());
		server.setAddress(serverInfo.getAddress());
		server.setGamecode(serverInfo.getGamecode());
		server.setPort(serverInfo.getPort());
		server.setRepairNoticeContext(serverInfo.getRepairNoticeContext());
		server.setServercode(serverInfo.getServercode());
		server.setServername(serverInfo.getServerName());

		return server;
	}

	private void checkServer(GDServerInfo serverInfo)
	{

		// Only status 1 can be picked. In switching mode the callback gets code 1 with the user
		// and the server as JSON, and in login mode it gets code 2 with the server as extra JSON.
		// The screen closes in both cases.
		if (serverInfo.getStatus() == 1)
		{
			Server server = gdServer2Server(serverInfo);
			if (this.flag == 0) {
				handlerCallback(1, GDUtil.toJson(user, server));
			} else {
				handlerCallback(2, GDUtil.toExtraJson(server));
			}

            getActivity().finish();
		} else
		{
			String msg = serverInfo.getRepairNoticeContext();
			// A null or whitespace-only repair notice falls back to the generic maintenance string
			// resource.
			if (null == msg || "".equals(msg.trim())) {
				msg = ResLoader.getString(getActivity(), "gd_server_maintain_wraning");

			}
			GDTip tip = new GDTip(mActivity);
			tip.setMessageStr(msg).setOnSingleListener("gd_confirm", null).show();
		}
	}

	@Override
	public boolean isBackPressed() {
		return false;
	}

	@Override
	public int getScreenOrientation() {
		// The orientation comes from the login orientation in the shared config instance.
		return IXBEVELConfig.getInstance((Activity)this).getOrientationLogin();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared isServerListCall flag on the API call util when this screen is
		// destroyed.
		GDApiCallUtil.getInstance().isServerListCall = false;
	}
}
