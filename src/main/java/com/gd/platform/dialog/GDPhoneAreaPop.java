/*
 * Shows a drop-down list of phone area codes in a focusable PopupWindow and passes the tapped
 * entry to an OnSelectListener. The constructor inflates the layout, binds the views, sizes the
 * window and loads the codes from GDAppInfo into the list the adapter displays. update later
 * refills that same list. show toggles the window under an anchor view, but does nothing except
 * show a toast while the list is empty.
 */
package com.gd.platform.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gd.annotation.ViewFinder;
import com.gd.platform.adapter.GDPhoneAreaAdapter;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDPhoneAreaCodeInfo;
import com.gd.platform.util.GDToast;
import com.gd.utils.ResLoader;
import com.gd.utils.ViewUtilV2;
import com.gd.view.GDFixHelper;

import java.util.ArrayList;
import java.util.List;

public class GDPhoneAreaPop {

    private Context context;
    private android.widget.PopupWindow popupWindow;
    private OnSelectListener selectListener;
    private ListView gd_listview;
    private GDPhoneAreaAdapter mGDPhoneAreaAdapter;
    /**
     * Replaced in init by the list from GDAppInfo, and the adapter keeps that list, so update
     * changes it in place rather than reassigning it.
     */
    private List<GDPhoneAreaCodeInfo> list = new ArrayList<GDPhoneAreaCodeInfo>();

    public GDPhoneAreaPop(Context context) {
        this.context = context;
        init();
    }

    public interface OnSelectListener {
        void onSelect(GDPhoneAreaCodeInfo info);
    }

    @SuppressWarnings("deprecation")
    private void init() {
        View view = View.inflate(context, ResLoader.getLayout(context, "gd_phone_area_pop"), null);
        ViewUtilV2.initView(this, new ViewFinder(view, context));

        // The true argument makes the window focusable, and its width and height come from
        // GDFixHelper for 960 and 545.
        popupWindow = new PopupWindow(view, (int) GDFixHelper.getFixWidth(context, 960), (int) GDFixHelper.getFixHeight(context, 545), true);
        // A non-null background, which older platform versions need before touches outside the
        // window dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        list = GDAppInfo.getInstance().getPhoneAreaCode(context);

        mGDPhoneAreaAdapter = new GDPhoneAreaAdapter(context, list);
        gd_listview.setAdapter(mGDPhoneAreaAdapter);
        gd_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap neither reports the entry nor closes the window.
                if (selectListener != null) {
                    selectListener.onSelect(list.get(position));
                    popupWindow.dismiss();
                }
            }
        });
    }

    public GDPhoneAreaPop update(List<GDPhoneAreaCodeInfo> list) {
        this.list.clear();
        this.list.addAll(list);
        mGDPhoneAreaAdapter.notifyDataSetChanged();
        return this;
    }

    public void show(View view) {
        // An empty code list shows a toast instead of an empty popup, and the window state is left
        // unchanged.
        if (list.size() == 0) {
            GDToast.showFastToast(context, "gd_phone_areacode_null");
            return;
        }
        // Toggles, so a call while the window is showing closes it.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(view);
        } else {
            popupWindow.dismiss();
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.selectListener = onSelectListener;
    }
}
