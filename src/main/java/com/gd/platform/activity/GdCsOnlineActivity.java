/*
 * Lists the user's customer-service questions and opens either a question's detail screen or the
 * screen for a new question. The server code is read from a serialized HashMap under
 * "PROXY_INTENT_DATA" and passed on to the edit screen and the empty-list dialog. Each onResume
 * asks mAction for the list, and requestSuccess handles request type 302 by code: 1000 fills the
 * list, 3505 means it is empty, and other codes either close the screen or show the server
 * message. isFirstRequestList separates the first response from later reloads. An OK result from
 * the edit screen reloads the list.
 */
package com.gd.platform.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gd.core.GData;
import com.gd.platform.action.GDCsOnlineAction;
import com.gd.platform.adapter.GDCsOnlineAdapter;
import com.gd.platform.dialog.GDCsOnlineEmptyDialog;
import com.gd.platform.dto.GDQuestionInfo;
import com.gd.platform.util.GDToast;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDLoadingLayout;
import com.gd.utils.ResLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class GdCsOnlineActivity extends GDBaseActivity {
	private Activity mActivity;
	private ListView gd_listview;
	private Button gd_header_back, gd_header_edit;
	private TextView gd_header_title;
	private GDCsOnlineAction mAction;
	private GDCsOnlineAdapter adapter;
	private String serverCode;
	private ArrayList<GDQuestionInfo> questionList;
	/**
	 * Stays true until the first type-302 success; it picks the empty-list dialog over the inline
	 * message, and it decides whether onResume sets up the loading view and retry listener.
	 */
	private boolean isFirstRequestList = true;
	private ProgressDialog mProgressDialog;
	private ImageView gd_zz;
	private GDLoadingLayout gd_loading;
	/**
	 * Request code that lets onActivityResult recognise the edit screen's result.
	 */
	public static final int GO_EIDT_REQUEST_CODE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {
		mActivity = getActivity();

		// Needs the PROXY_INTENT_DATA extra in the launching Intent, and must run before anything
		// reads serverCode.
		checkIntentParams();
		gd_header_title.setText(getString("gd_cs_online"));

		gd_header_edit.setVisibility(View.VISIBLE);
	}

	@Override
	public void requestSuccess(GData data) {
		int requestType = data.getRequestType();
		// "code" is unboxed before the request type is checked, so every response is expected to
		// carry it.
		int code = (Integer) data.getData().get("code");
		if (requestType == 302) {
			if (code == 1000) {
				// In this class showView(0) goes with shown content, 1 with an error message and 2
				// with a pending request.
				gd_loading.showView(0);
				questionList = (ArrayList<GDQuestionInfo>) data.getData().get("list");
				adapter = new GDCsOnlineAdapter(mActivity, questionList);
				gd_listview.setAdapter(adapter);

				gd_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// The position indexes questionList directly, which is the same list
						// handed to the adapter.
						GDQuestionInfo bean = questionList.get(position);
						go2DetailPage(bean.getGqid(), bean.getStatus());
					}
				});
			} else if (code == 3505) {
				// Code 3505 is the empty result: on the first load it opens the dialog; on later
				// reloads it shows the empty message in the layout.
				if (isFirstRequestList) {
					gd_loading.showView(0);
					showEmptyDialog();
				} else {
					gd_loading.showView(1);
					gd_loading.setErrorMsg(ResLoader.getString(this, "gd_cs_list_empty"));
				}
			} else {
				// For any other code, "isFinish" decides between closing with a toast and showing
				// msg inline; nothing changes when isFinish is false and msg is null.
				boolean isFinish = (Boolean) data.getData().get("isFinish");
				if (isFinish) {
					mActivity.finish();
					GDToast.showToast(mActivity, (String) data.getData().get(
							"msg"));
				} else {
					if (data.getData().get("msg") != null) {

						gd_loading.showView(1);
						gd_loading.setErrorMsg((String) data.getData().get("msg"));
					}
				}
			}
			// Cleared after every type-302 success whatever the code, so only the very first
			// response can open the empty dialog.
			isFirstRequestList = false;
		}
	}


	@Override
	public void requestFail(GData data) {
		if (data.getRequestType() == 302) {
			// Only the error state is shown; retry goes through the listener that onResume
			// attached before the first response.
			gd_loading.showView(1);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The loading view and retry listener are set up only before the first response; later
		// resumes reload without showing the loading view.
		if (isFirstRequestList) {
			gd_loading.showView(2);
			gd_loading.setOnLoadingLayoutListener(new GDLoadingLayout.OnLoadingLayoutListener() {
				@Override
				public void onRetryClick() {
					mAction.getQuestionList();
				}
			});
		}
		// Runs on every resume, so coming back from the detail screen refreshes the list.
		mAction.getQuestionList();
	}

	@Override
	public void onClick(View v) {
		if (v == gd_header_back) {
			finish();
		}
		if (v == gd_header_edit) {
			HashMap<String, String> gdInfoMap = new HashMap<String, String>();
			gdInfoMap.put("serverCode", serverCode);

			Intent in = new Intent(mActivity, GdCsOnlineEditActivity.class);
			// The edit screen receives serverCode in the same map format that checkIntentParams
			// reads.
			in.putExtra("PROXY_INTENT_DATA", gdInfoMap);
			startActivityForResult(in, GO_EIDT_REQUEST_CODE);
			overridePendingTransition(0, 0);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GO_EIDT_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			gd_loading.showView(2);
			// A new question was submitted, so the loading view is shown and the list is fetched
			// again.
			mAction.getQuestionList();
		}
	}

	@Override
	public void bindListener() {
		setOnClick(gd_header_back, gd_header_edit);
	}

	private void go2DetailPage(long quid, int status) {
		Intent in = new Intent(mActivity, GdCsOnlineDetailActivity.class);
		in.putExtra(GdCsOnlineDetailActivity.EXTRA_STATUS, status);
		// These extras are read back by GdCsOnlineDetailActivity.setExtraParams.
		in.putExtra(GdCsOnlineDetailActivity.EXTRA_QUID, quid);
		startActivity(in);
		overridePendingTransition(0, 0);
	}

	private String getString(String key) {
		return ResLoader.getString(mActivity, key);
	}

	/**
	 * Reads serverCode from the Intent map and returns true.
	 */
	public boolean checkIntentParams() {

		HashMap<String, String> myIntentData = (HashMap<String, String>) getIntent()
				.getExtras().getSerializable("PROXY_INTENT_DATA");
		this.serverCode = myIntentData.get("serverCode");

		return true;

	}

	private void showEmptyDialog() {
		GDCsOnlineEmptyDialog dialog=new GDCsOnlineEmptyDialog(mActivity, serverCode);
		dialog.show();
	}
}
