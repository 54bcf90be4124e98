/*
 * Drop-down list of saved account records in a focusable PopupWindow whose width GDFixHelper gives
 * for 960 and whose height wraps its content. The adapter receives this popup as well as the
 * record list, and update refills that list in place before notifying the adapter. show toggles
 * the window under an anchor, while dismiss only closes it.
 */
package com.gd.platform.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gd.annotation.ViewFinder;
import com.gd.platform.adapter.GDUserAccountAdapter;
import com.gd.platform.dto.GDUserRecordInfo;
import com.gd.utils.ResLoader;
import com.gd.utils.ViewUtilV2;
import com.gd.view.GDFixHelper;

import java.util.ArrayList;
import java.util.List;

public class GDUserAccountPop {

    private Context context;
    private android.widget.PopupWindow popupWindow;
    /**
     * 用户记录选择、删除的回调
     */
    public OnSelectListener selectListener;
    /**
     * 下拉用户所有记录列表
     */
    private ListView gd_listview;
    /**
     * 账号列表的适配器
     */
    private GDUserAccountAdapter mGDUserAccountAdapter;
    /**
     * 账号列表的所有的数据
     */
    private List<GDUserRecordInfo> listAccount = new ArrayList<GDUserRecordInfo>();

    public GDUserAccountPop(Context context) {
        this.context = context;
        init();
    }

    public interface OnSelectListener {
        /**
         * 用户点击记录的回调
         */
        void onSelect(GDUserRecordInfo info);

        /**
         * 用户删除记录的回调
         */
        void onDelete(GDUserRecordInfo info);
    }

    @SuppressWarnings("deprecation")
    private void init() {
        View view = View.inflate(context, ResLoader.getLayout(context,
                "gd_login_account_pop"), null);
        ViewUtilV2.initView(this, new ViewFinder(view, context));

        // WRAP_CONTENT height lets the window grow with the number of records, and the true flag
        // makes it focusable.
        popupWindow = new PopupWindow(view,
                (int) GDFixHelper.getFixWidth(context, 960),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The adapter is given the popup itself. Nothing in this class calls selectListener, so
        // the select and delete callbacks are triggered from outside it.
        mGDUserAccountAdapter = new GDUserAccountAdapter(context, listAccount,
                this);
        gd_listview.setAdapter(mGDUserAccountAdapter);
    }

    public GDUserAccountPop setOnSelectListener(OnSelectListener onSelectListener) {
        this.selectListener = onSelectListener;
        return this;
    }

    /**
     * Clears and copies rather than replacing the reference, because the adapter was built on
     * listAccount. An empty list leaves an empty popup that can still be shown.
     */
    public void update(List<GDUserRecordInfo> list) {
        this.listAccount.clear();
        this.listAccount.addAll(list);
        mGDUserAccountAdapter.notifyDataSetChanged();
    }

    /**
     * Unlike dismiss, this toggles, and it shows the window even when there are no records.
     */
    public void show(View view) {
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(view);
        } else {
            popupWindow.dismiss();
        }
    }

    /**
     * 关闭窗口
     */
    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
