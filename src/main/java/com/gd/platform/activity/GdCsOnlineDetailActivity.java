/*
 * Shows one customer-service question thread, lets the user reply with text or up to three images,
 * and can ask for a rating when leaving. init reads the question id and status from the Intent and
 * requests the thread. requestSuccess handles responses by type: 303 loads the thread, 3031
 * appends newer messages, 306 reloads after a reply and 304 closes after rating. A successful 303
 * load starts RefreshMsg, which keeps requesting updates every ten seconds until onStop sets
 * isDestory. isShowDialog is derived from the status and from who sent the last message, and it
 * decides whether back() asks about completion and opens the rating dialog.
 */
package com.gd.platform.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gd.core.GData;
import com.gd.platform.action.GDCsOnlineAction;
import com.gd.platform.adapter.GDCsOnlineDetailAdapter;
import com.gd.platform.dialog.GDCsEvaluateDialog;
import com.gd.platform.dialog.GDDialogWith2Btn;
import com.gd.platform.dto.GDCsOnlineDetailInfo;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDFileUtil;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDUtil;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDLoadingLayout;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示问答详细
 */
public class GdCsOnlineDetailActivity extends GDBaseActivity {

	public final static String EXTRA_STATUS = "status";		//问答状态
	public final static String EXTRA_QUID = "quid";			//问题ID

	public final static String INTENT_REQUEST_RETURN = "imgs";
	/**
	 * Request code that links the image picker's result to onActivityResult.
	 */
	private static final int REQUEST_CODE_ACTION_GET_CONTENT = 100;
	private static final String TAG="GdCsOnlineDetailActivity";

	private GDCsOnlineAction mAction;
	private Activity mActivity;
	/**
	 * list is the displayed thread and is shared with the adapter; refreshList holds only the
	 * latest refresh snapshot.
	 */
	ArrayList<GDCsOnlineDetailInfo> list;
	ArrayList<GDCsOnlineDetailInfo> refreshList;
	GDCsOnlineDetailAdapter adapter;
	private ListView gd_listview;
	private TextView gd_header_title;											//标题头
	private Button gd_header_back;		//返回
	private EditText gd_edit;
	private Button gd_selectImg;
	private Button gd_submit;
	private GDFixRelativeLayout gd_bottom;
	String content;																	//回复内容
	/**
	 * Set to -1 when the extra is missing, which init treats as invalid.
	 */
	private long extraGqid;
	/**
	 * Status 2 hides the reply bar and disables the completion prompt.
	 */
	private int extraStatus;
	private GDLoadingLayout gd_loading;
	/**
	 * Decides whether back() shows the completion prompt before closing.
	 */
	private boolean isShowDialog=true;
	/**
	 * Polled by RefreshMsg as its stop flag; onStop sets it and each successful full load clears
	 * it before starting a new poller.
	 */
	private boolean isDestory;
	private boolean canRetry=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public void onStop() {
		super.onStop();
		isDestory=true;
	}

	@Override
	public void bindListener() {
		setOnClick(gd_header_back, gd_selectImg, gd_submit);
	}

	/**
	 * Created in back() when the user answers yes; case 304 cancels it, so that response assumes
	 * back() already ran.
	 */
	GDCsEvaluateDialog evaluateDialog;
	@Override
	public void requestSuccess(GData data) {
		// Hides the loading view for every response type, including error paths.
		gd_loading.showView(0);
		int requestType = data.getRequestType();
		int code=(Integer) data.getData().get("code");
		switch (requestType) {
			case 303:
				String msg= (String) data.getData().get("msg");
				//成功
				if (code == 1000&&msg==null) {
					isShowDialog=extraStatus ==1?true:false;
					gd_bottom.setVisibility(extraStatus ==2?View.GONE:View.VISIBLE);
					list = (ArrayList<GDCsOnlineDetailInfo>) data.getData().get("list");
					adapter = new GDCsOnlineDetailAdapter(list,mActivity);
					gd_listview.setAdapter(adapter);
					gd_listview.setSelection(gd_listview.getBottom());
					gd_loading.showView(0);
					isDestory=false;
					new Thread(new RefreshMsg()).start();
				}else if (!(Boolean) data.getData().get("isFinish")){
					gd_loading.showView(1);
					gd_loading.setErrorMsg(msg);
					isShowDialog=false;
					return;
				}else {
					mActivity.finish();
					GDToast.showToast(mActivity, msg);
					// Nothing was loaded, so there is no last message to look at.
					return;
				}
				// Recomputes the prompt from the last message, replacing the status-based value
				// set above.
				setIsShowDialog();
				break;
			case 306:
				// Any message is shown as a toast instead of reloading; only code 1000 with no
				// message reloads the thread and clears the input.
				String score= (String) data.getData().get("msg");
				if (score!=null) {
					GDToast.showToast(mActivity, score);
				}else if (code==1000) {
					mAction.getQAList(extraGqid);
					gd_edit.setText(null);
				}
				break;
			case 304:
				evaluateDialog.cancel();
				mActivity.finish();
				GDToast.showToast(mActivity, (String) data.getData().get("msg"));
				break;

			case 3031:
				if (code == 1000) {
					refreshList= (ArrayList<GDCsOnlineDetailInfo>) data.getData().get("list");
					int sourceSize=list.size();
					int targetSize=refreshList.size();
					// With equal sizes nothing is redrawn or recomputed.
					if (sourceSize==targetSize) {
						return;
					}
					// Only the tail is appended: with 4 shown and 6 returned, items 4 and 5 are
					// added.
					for(int i=sourceSize;i<targetSize;i++){
						System.out.println("before size:"+
								list.size());
						list.add(refreshList.get(i));
						System.out.println("after size:"+
								list.size());
					}
					adapter.notifyDataSetChanged();
					gd_listview.setSelection(gd_listview.getBottom());
					setIsShowDialog();
				}
				break;
		}
	}

	private void setIsShowDialog() {
		// Needs a non-empty list; the prompt is enabled only when the last message's sender is
		// "server" and the status is not 2, so a last message from "user" disables it.
		String from =list.get(list.size()-1).getFrom();
		boolean isFromServer = from.equals("server");
		if (extraStatus ==2||!isFromServer) {
			isShowDialog=false;
		}else {
			isShowDialog=true;
		}
	}


	@Override
	public void requestFail(GData data) {
		// A failed load hides the reply bar and the prompt; the retry listener set in init loads
		// again.
		if (data.getRequestType() == 303) {
			gd_bottom.setVisibility(View.INVISIBLE);
			gd_loading.showView(1);
			canRetry=true;
			isShowDialog=false;
		}else if (data.getRequestType() == 304){
			mActivity.finish();
			GDToast.showToast(mActivity, (String) data.getData().get("gd_network_fail"));
		}
	}

	@Override
	public void init() {
		mActivity = getActivity();
		gd_header_title.setText(mAction.getString("gd_cs_online"));
		setExtraParams();
		// A missing question id closes the screen at once with an error toast.
		if (extraGqid<0) {
			isShowDialog=false;
			GDToast.showFastToast(mActivity, "gd_cs_get_detail_error");
			finish();
		}else{

			gd_loading.showView(2);
			mAction.getQAList(extraGqid);
			gd_loading.setOnLoadingLayoutListener(new GDLoadingLayout.OnLoadingLayoutListener() {
				@Override
				public void onRetryClick() {
					mAction.getQAList(extraGqid);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {

		if (v == gd_header_back) {
			back();
		}
		if(v == gd_selectImg){
			Intent i = new Intent();
			i.setType("image/*");
			i.setAction(Intent.ACTION_GET_CONTENT);
			// Lets the user pick several images; onActivityResult enforces the limit of three.
			i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,true);
			GDPluginActivityHelper.startActivityForResultWithNotClassName(getActivity(),i,REQUEST_CODE_ACTION_GET_CONTENT);
		}

		if (v==gd_submit){

			content = gd_edit.getText().toString();
			// Rejects empty or whitespace-only input, for example "   ", which trims to "".
			if (TextUtils.isEmpty(content)||content.trim().equals("")) {
				GDToast.showFastToast(mActivity, "gd_cs_online_empty_error");
				return;
			}
			// The text is sent base64-encoded, with null for images.
			content = GDUtil.base64Encode(content);
			mAction.save(extraGqid, content, null);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		back();
	}

	@Override
	public boolean isBackPressed() {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_ACTION_GET_CONTENT && resultCode == Activity.RESULT_OK) {
			List<Uri> mSelected = new ArrayList<>();
			// Multiple picks arrive in ClipData; a single pick may arrive only through getData.
			ClipData clipData = data != null ? data.getClipData() : null;
			if(clipData!=null){
				int count = clipData.getItemCount();
				// More than three picks are rejected as a whole, so four selected images send
				// nothing.
				if(count>3){
					GDToast.showToast(getActivity(), ResLoader.getString(getActivity(),"gd_cs_img_count_limit"));
					return;
				}
				for(int i=0;i<count;i++){
					Uri uri = clipData.getItemAt(i).getUri();
					mSelected.add(uri);
				}
			}else{
				if(data!=null) {
					Uri uri = data.getData();
					if (uri != null) {
						mSelected.add(uri);
					}else{
						GDToast.showToast(getActivity(),"Get Content Unknown Error:Url Null.");
					}
				}else{
					GDToast.showToast(getActivity(),"Get Content Unknown Error:ClipData Null & Data Null.");
				}
			}
			if(mSelected.isEmpty()) return;

			// Bitmaps are delivered to a main-looper Handler and sent with null text; a null
			// msg.obj sends nothing.
			GDFileUtil.getBitmapFromUriAsync(getActivity(), mSelected, new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if(msg.obj!=null) {
						mAction.save(extraGqid, null, (List<Bitmap>) msg.obj);
					}
				}
			});

		}
	}

	public void back() {
		// "No" just closes the screen; "yes" opens the rating dialog, each rating change sends a
		// score, and the screen closes when the 304 response arrives.
		if (isShowDialog) {
			final GDDialogWith2Btn dialog=new GDDialogWith2Btn(mActivity);
			dialog.show();
			dialog.setMsg(ResLoader.getString(getActivity(),"gd_cs_online_detail_iscompleted"));
			dialog.setBtnClickListener(new GDDialogWith2Btn.GDBtnClickListener() {

				@Override
				public void onYesClick() {
					dialog.cancel();
					evaluateDialog= new GDCsEvaluateDialog(getActivity());
					evaluateDialog.show();
					evaluateDialog.setOnRatingBarChangeListener(new GDCsEvaluateDialog.OnRatingBarChangeListener() {
						@Override
						public void onRatingChanged(int ratingCount) {
							mAction.score(extraGqid, ratingCount);
						}
					});
				}

				@Override
				public void onNoClick() {
					dialog.cancel();
					finish();
				}
			});
		}else {
			finish();
		}
	}

	private class RefreshMsg implements Runnable{

		@Override
		public void run() {
			// The flag is checked only before each ten-second sleep, so one more refresh can be
			// sent after onStop; an interrupt is printed and the loop goes on.
			while (true) {
				if (isDestory) {
					return;
				}
				try {
					Thread.sleep(10000);

				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				mAction.refreshMsg(extraGqid);
			}

		}

	}
	private void setExtraParams() {
		extraGqid = getIntent().getLongExtra(GdCsOnlineDetailActivity.EXTRA_QUID, -1);
		extraStatus = getIntent().getIntExtra(GdCsOnlineDetailActivity.EXTRA_STATUS, -1);
	}
}
