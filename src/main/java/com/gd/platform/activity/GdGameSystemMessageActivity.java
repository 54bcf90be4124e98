/*
 * Shows a list of system messages that is passed in as JSON under the "data" intent extra. init
 * parses that JSON with fastjson into a message wrapper, takes its data list and binds it to the
 * ListView through the adapter. The back button finishes the activity. Both request callbacks are
 * empty because this screen makes no requests.
 */
package com.gd.platform.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gd.core.GData;
import com.gd.platform.adapter.GDGameSystemMessageAdapter;
import com.gd.platform.dto.GDGameSystemMessage;
import com.gd.platform.dto.GDGameSystemMessageData;
import com.gd.platform.view.GDBaseActivity;
import com.gd.utils.ResLoader;

import java.util.ArrayList;
import java.util.List;

public class GdGameSystemMessageActivity extends GDBaseActivity {

	private Button gd_header_back;
	private TextView gd_header_title;
	private ListView gd_listview;
	/**
	 * Starts as an empty list, so the adapter still gets a list when there is no intent.
	 */
	private List<GDGameSystemMessageData> dataList = new ArrayList<>();
	private GDGameSystemMessageAdapter mGDGameSystemMessageAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void requestSuccess(GData gdData) {

	}

	@Override
	public void requestFail(GData gdData) {

	}

	@Override
	public void init() {
		gd_header_title.setText(ResLoader.getString(getActivity(), "gd_system_message_title"));
		if (getIntent() != null) {
			String dataJson = getIntent().getStringExtra("data");
			// The parsed wrapper's data list replaces the empty default, and whatever it holds is
			// what the adapter shows.
			GDGameSystemMessage response = JSON.parseObject(dataJson, GDGameSystemMessage.class);
			dataList = response.getData();
		}
		mGDGameSystemMessageAdapter = new GDGameSystemMessageAdapter(getActivity(), dataList);
		gd_listview.setAdapter(mGDGameSystemMessageAdapter);
	}

	@Override
	public void bindListener() {
		setOnClick(gd_header_back);
	}

	@Override
	public void onClick(View view) {
		if (view == gd_header_back) {
			getActivity().finish();
		}
	}

}
