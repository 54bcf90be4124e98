/*
 * Lists bound accounts to pick from, next to a trial-login button that counts down ten seconds and
 * then triggers trial login by itself. The countdown starts while the dialog is built. Any pick or
 * button tap stops it and closes the dialog, and dismissing the dialog also stops it. Up to four
 * accounts show as one grid row; more become a horizontal snapping list whose arrows follow the
 * scroll position. Results go to the listener set with setOnClickListener.
 */
package com.gd.platform.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gd.platform.adapter.GDBindingAccountViewAdapter;
import com.gd.platform.dto.GDBindingAccount;
import com.gd.platform.util.GDAnimateUtil;
import com.gd.platform.view.GDChannelSnapHelper;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixHelper;

import java.util.List;

public class GDBindingAccountTips extends GDBaseDialog {

    private RecyclerView binding_account_rl;
    private Button gd_binding_login_btn;

    private ImageView arrow_left;
    private ImageView arrow_right;
    /**
     * Created and started in onCreate, so the countdown runs from construction, not from show.
     */
    private CountDownTimer mTimer;

    public interface OnClickListener {
        void onClick(int accountType, String userName);
        void onTrialLogin();
    }

    private OnClickListener clickListener;

    public GDBindingAccountTips(Context context) {
        super(context);

    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gd_binding_account_tips"), null);
    }

    @Override
    public void onCreate() {


        // Only logs the scaled height and width for 170; nothing reads the values.
        Log.i("GDBindingAccountTips", String.format("H=%s,W=%s", GDFixHelper.getFixHeight(context,170), GDFixHelper.getFixWidth(context,170)));
        arrow_left.setVisibility(View.INVISIBLE);
        arrow_right.setVisibility(View.INVISIBLE);
        gd_binding_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled even without a listener; only the trial callback needs
                // one.
                cancel();
                if (clickListener != null) {
                    stopTime();

                    callBackWithTrial();
                }
            }
        });
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopTime();
            }
        });
        // Ten seconds, ticking each second. The button label gets the remaining whole seconds
        // appended, e.g. 4500 ms left shows "(4s)", and onFinish falls back to trial login.
        mTimer = new CountDownTimer(10000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                gd_binding_login_btn.setText(String.format("%s(%ds)",
                        ResLoader.getString(context, "gd_binding_login_btn"),
                        millisUntilFinished / 1000
                ));
            }

            @Override
            public void onFinish() {
                // Reached without a listener check, so a listener must be set before the ten
                // seconds pass.
                callBackWithTrial();
            }
        };
        mTimer.start();


    }

    public GDBindingAccountTips setText(List<GDBindingAccount> accounts) {
        // Four or fewer accounts fit without scrolling, e.g. 3 accounts give a grid with 3 columns
        // in one row. An empty list gives a span count of 0, which GridLayoutManager rejects, so
        // at least one account is expected.
        boolean isEnough = accounts.size() <= 4;

        arrow_left.setVisibility(View.INVISIBLE);
        if (isEnough) {
            arrow_right.setVisibility(View.INVISIBLE);
            binding_account_rl.setLayoutManager(new GridLayoutManager(context, accounts.size(), RecyclerView.VERTICAL, false));
        } else {
            arrow_right.setVisibility(View.VISIBLE);
            GDAnimateUtil.arrowAnimate(arrow_left, arrow_right);
            binding_account_rl.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            binding_account_rl.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Checked in order: at the right end only the left arrow shows, at the left
                    // start only the right arrow shows, and in between both show. A list that
                    // cannot scroll either way matches the first case.
                    if (!recyclerView.canScrollHorizontally(1)) {
                        arrow_left.setVisibility(View.VISIBLE);
                        arrow_right.setVisibility(View.INVISIBLE);
                    } else if (!recyclerView.canScrollHorizontally(-1)) {
                        arrow_left.setVisibility(View.INVISIBLE);
                        arrow_right.setVisibility(View.VISIBLE);
                    } else {
                        arrow_left.setVisibility(View.VISIBLE);
                        arrow_right.setVisibility(View.VISIBLE);
                    }

                }
            });
        }

        GDChannelSnapHelper snapHelper = new GDChannelSnapHelper();
        snapHelper.attachToRecyclerView(binding_account_rl);
        binding_account_rl.setAdapter(new GDBindingAccountViewAdapter(context, accounts, isEnough, new GDBindingAccountViewAdapter.OnItemClickedListener() {
            @Override
            public void onClicked(int index) {
                cancel();
                if (clickListener != null) {
                    stopTime();
                    // The index comes from the adapter and is used directly on the same list that
                    // was given to it.
                    GDBindingAccount account = accounts.get(index);
                    clickListener.onClick(account.type, account.accountName);
                }


            }
        }));
        return this;
    }

    /**
     * Requires clickListener to be non-null. Notifies first, then stops the timer and closes the
     * dialog, so the timer path ends the same way as a tap.
     */
    private void callBackWithTrial() {
        clickListener.onTrialLogin();
        stopTime();
        cancel();
    }

    private void stopTime() {
        if(mTimer!=null){
            mTimer.cancel();;
        }
    }
    public GDBindingAccountTips setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * Returning false skips the base setCancelable(false) call.
     */
    @Override
    public boolean isCancellable() {
        return false;
    }
}
