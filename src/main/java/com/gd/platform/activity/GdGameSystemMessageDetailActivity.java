/*
 * Shows one system message's title, content and formatted creation time, read from JSON under the
 * "data" intent extra. init parses the JSON into an info wrapper, takes the single message it
 * holds and fills the three text views. The back button finishes the activity, and the request
 * callbacks are empty because the screen makes no requests.
 */
package com.gd.platform.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gd.core.GData;
import com.gd.platform.dto.GDGameSystemMessageData;
import com.gd.platform.dto.GDGameSystemMessageDataInfo;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.view.GDBaseActivity;
import com.gd.utils.ResLoader;

public class GdGameSystemMessageDetailActivity extends GDBaseActivity {

	private Button gd_header_back;
	private TextView gd_header_title;
	private TextView gd_title;
	private TextView gd_time;
	private TextView gd_content;
	private GDGameSystemMessageData mGDGameSystemMessageData;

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
		// Without an intent, the header title is still set but the message views are left
		// unchanged.
		if (getIntent() != null) {
			String dataJson = getIntent().getStringExtra("data");
			GDGameSystemMessageDataInfo response = JSON.parseObject(dataJson, GDGameSystemMessageDataInfo.class);
			mGDGameSystemMessageData = response.getData();
			gd_title.setText(mGDGameSystemMessageData.getTitle());
			gd_content.setText(mGDGameSystemMessageData.getContent());
			// The creation time is turned into display text by GDTimeUtil.formatTime rather than
			// being shown raw.
			gd_time.setText(GDTimeUtil.formatTime(mGDGameSystemMessageData.getCreateTime()));
		}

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
