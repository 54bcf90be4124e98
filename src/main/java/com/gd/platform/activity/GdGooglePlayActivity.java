/*
 * Shows a list of Google Play pay items and reacts to billing results reported through
 * requestSuccess and requestFail. init swaps the back button for a close button and loads the
 * current server and role. It stops with a parameter error if there is no role, and closes the
 * screen if Google Play services are unavailable. Item lists are fetched with the server code and
 * role id, both on a dialog retry and when the action calls onGetItem. A non-empty list goes to
 * the adapter, and an empty one shows the dialog. After a pay result the list is fetched again,
 * and a toast and callback follow when requested.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.gd.core.GData;
import com.gd.platform.action.GDGooglePayAction;
import com.gd.platform.adapter.GDGooglePlayAdapter;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dialog.GDGooglePayDialog;
import com.gd.platform.dto.GDServerInfo;
import com.gd.platform.util.GDToast;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.dto.GDGpPayItem;
import com.gd.sdk.dto.GDRoleIdInfo;
import com.gd.sdk.util.IXBEVELConfig;
import com.gd.utils.ResLoader;

import java.util.List;

public class GdGooglePlayActivity extends GDBaseActivity implements GDGooglePayDialog.GDGooglePayDialogListener, GDGooglePayAction.GetGpItemListener, AdapterView.OnItemClickListener {
	private Button gd_header_back, gd_header_close;
	private TextView gd_header_title;
	private ListView gd_gp_list;
	private GDGooglePayDialog dialog;
	private boolean isGoogleAvailable;
	private GDServerInfo server;
	private GDRoleIdInfo role;
	private List<GDGpPayItem> items;
	private GDGooglePlayAdapter adapter;
	private GDGooglePayAction action;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void requestSuccess(GData gdData) {
		int type = gdData.getRequestType();
		// A non-empty "items" list makes the action show its loading state; a missing or empty
		// list shows the dialog instead.
		if (type == 405) {

			@SuppressWarnings("unchecked")
			List<GDGpPayItem> isServerFailItem = (List<GDGpPayItem>) gdData.getData().get("items");
			if (isServerFailItem != null && isServerFailItem.size() > 0) {
				action.handlerShowLoading();
			} else {
				dialog.show();
			}
		} else if (type == 406) {
			action.handlerCancelLoading();
			showPayItem(gdData);
		} else if (type == 704) {
			// The item list is refreshed on every result of this type, before the toast flag is
			// checked.
			action.getGDItemList(server.getServercode(), role.getRoleId());
			// "isShowToast" must be present as a Boolean; when it is false, no toast or callback
			// is sent.
			boolean isShowToast = (boolean) gdData.getData().get("isShowToast");
			if (isShowToast) {
				int code = (int) gdData.getData().get("code");
				String msg = (String) gdData.getData().get("result");
				if (code == 1000) {
					showToast("gd_gp_pay_success");
				} else {
					showToast("gd_gp_pay_failed");
				}
				// Callback 3 carries the server's "result" text, whichever of the two toasts was
				// chosen.
				handlerCallback(3, msg);
			}
		} else if (type == 707) {
			Purchase purchase = (Purchase) gdData.getData().get("purchase");
			// A purchase with no order id ends handling here; nothing more is done for this type.
			if (purchase.getOrderId() == null) {
				return;
			}
		}

	}

	@Override
	public void requestFail(GData gdData) {
		int requestType = gdData.getRequestType();
		if (requestType == 703) {
			showToast("gd_gp_get_order_failed");
		} else if (requestType == 704) {
			showToast("gd_gp_pay_failed");
		}
	}

	@Override
	public void init() {
		gd_header_back.setVisibility(View.GONE);
		gd_header_close.setVisibility(View.VISIBLE);
		gd_header_close.setOnClickListener(this);
		gd_header_title.setText(ResLoader.getString(this, "gd_gp_title"));
		gd_gp_list.setOnItemClickListener(this);
		server = GDAppInfo.getInstance().getServer(getActivity());
		role = GDAppInfo.getInstance().getRoleInfo(getActivity());
		if (role == null) {
			// Every later fetch needs the role id, so init reports error 311 and stops here.
			showParamsError("role is null", 311);
			return;
		}

		isGoogleAvailable = action.isGooglePlayServiceAvailable(getActivity());
		if (!isGoogleAvailable) {
			GDToast.showToast(getActivity(), "GooglePlayServices is unavailable");
			getActivity().finish();
		}
	}

	@Override
	public void onClick(View view) {
		if (view == gd_header_close) {
			getActivity().finish();
		}
	}

	public void showPayItem(GData gdData) {
		// Reads "gpitems", a different key from the "items" read for type 405.
		List<GDGpPayItem> items = (List<GDGpPayItem>) gdData.getData().get("gpitems");
		this.items = items;
		if (items != null && items.size() > 0) {
			// The adapter is created once, on the first non-empty list; later lists replace its
			// items.
			if (adapter == null) {
				adapter = new GDGooglePlayAdapter(getActivity());
				adapter.setItems(items);
				gd_gp_list.setAdapter(adapter);
			} else {
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
			}
			adapter.notifyDataSetChanged();
		} else {
			// A null or empty list shows the dialog, where retry fetches again and OK finishes the
			// activity.
			dialog.show();
		}
	}

	@Override
	public void onRetry() {
		// Retry closes the dialog and repeats the fetch with the stored server code and role id.
		dialog.cancel();
		action.getGDItemList(server.getServercode(), role.getRoleId());
	}

	@Override
	public void onOK() {
		finish();
	}

	@Override
	public void bindListener() {

	}

	@Override
	public int getScreenOrientation() {
		// Uses the pay orientation setting, not the login one.
		return IXBEVELConfig.getInstance(this).getOrientationPay();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onGetItem() {
		action.getGDItemList(server.getServercode(), role.getRoleId());
	}

}
