/*
 * Shows a full-screen, non-cancelable splash dialog that plays a bundled raw video and reports the
 * outcome through VideoView.OnPlayCallback. show stores the dialog in a single static slot, which
 * dismiss later reads. Below Lollipop no dialog is created and completion is reported at once. The
 * dialog's onCreate sizes the window and starts playback; after that, playback completion, a
 * player error or a 10-second timer releases the player, dismisses the dialog and calls
 * playComplete.
 */
package com.lorriria.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lorriria.modolibrary.R;

public class DkVideoView {

    /**
     * Holds the most recently created dialog so the static dismiss can reach it; each show call
     * overwrites it.
     */
    private static DefineDialog mDialogSplash;

    public static void show(final Activity activity, VideoView.OnPlayCallback callback) {
        try {
            // Below API 21 the splash is skipped and playComplete runs synchronously, before show
            // returns.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mDialogSplash = new DefineDialog(activity);
                mDialogSplash.setOnPlayback(callback);
                mDialogSplash.show();
            } else {
                if (callback != null) {
                    callback.playComplete();
                }
            }
        } catch (Exception | Error e) {
            // Any exception or error closes a possibly half-shown dialog before playError is sent;
            // playComplete is not called on this path.
            dismiss();
            if (callback != null) {
                callback.playError();
            }
        }
    }

    public static void dismiss() {
        try {
            // isShowing skips a dialog that was never shown or is already closed; failures are
            // caught and logged instead of reaching the caller.
            if (mDialogSplash != null && mDialogSplash.isShowing()) {
                mDialogSplash.dismiss();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }



    public static class DefineDialog extends Dialog {
        /**
         * Must be set before show so it is in place when onCreate runs initPlay; while null,
         * results are dropped.
         */
        private VideoView.OnPlayCallback mOnPlayback;
        public DefineDialog(Context context) {
            super(context, R.style.FlowDialogStyle);
        }

        public void setOnPlayback(VideoView.OnPlayCallback onPlayback) {
            mOnPlayback = onPlayback;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            if (getWindow() != null){
                // A transparent background plus a MATCH_PARENT layout make the dialog cover the
                // whole screen.
                getWindow().setBackgroundDrawable(new ColorDrawable(0));
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                if (Build.VERSION.SDK_INT >= 28) {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    getWindow().setAttributes(lp);
                }
            }
            // Outside touches and the back key cannot close the dialog, so it ends only through
            // the paths in initPlay or an external dismiss.
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            initPlay();
        }

        private void initPlay() {
            int id = this.getContext().getResources().getIdentifier("modo_logo", "raw", this.getContext().getPackageName());
            // getIdentifier returns 0 when the app ships no raw "modo_logo" resource. In that case
            // nothing plays, and the dialog closes right after it is shown and reports completion.
            if (id == 0) {
                new Handler(DefineDialog.this.getContext().getMainLooper()).post(() -> {
                    try {
                        DefineDialog.this.dismiss();
                        if (DefineDialog.this.mOnPlayback != null) {
                            DefineDialog.this.mOnPlayback.playComplete();
                        }
                    } catch (Exception | Error e2) {
                        e2.printStackTrace();
                    }
                });
            } else {
                final String video_path = "android.resource://" + this.getContext().getPackageName() + "/" + id;
                final com.dueeeke.videoplayer.player.VideoView player = new com.dueeeke.videoplayer.player.VideoView(this.getContext());
                player.setUrl(video_path);
                player.setScreenScaleType(5);
                player.setPlayerBackgroundColor(getContext().getResources().getColor(R.color.plugin_modo_white));
                player.start();
                // The player view becomes the entire dialog content, filling the window sized in
                // onCreate.
                DefineDialog.this.setContentView(player);

                // The timeout and its cancellation share this main-looper handler, so
                // removeCallbacks can find the posted runnable.
                final Handler handler = new Handler(DefineDialog.this.getContext().getMainLooper());

                // Fallback: close the splash after 10 seconds if playback has not finished
                final Runnable runnable = () -> {
                    // The isShowing check stops the timeout from reporting completion again if the
                    // dialog was already closed.
                    if (DefineDialog.this.isShowing()) {
                        try {
                            player.release();
                            DefineDialog.this.dismiss();
                            if (DefineDialog.this.mOnPlayback != null) {
                                DefineDialog.this.mOnPlayback.playComplete();
                            }
                        } catch (Exception | Error e2) {
                            e2.printStackTrace();
                        }
                    }
                };
                player.setOnStateChangeListener(new com.dueeeke.videoplayer.player.VideoView.OnStateChangeListener() {
                    @Override
                    public void onPlayerStateChanged(int playerState) {
                    }

                    @Override
                    public void onPlayStateChanged(int playState) {
                        // 5: playback completed, -1: error
                        if (playState == 5 || playState == -1) {
                            try {
                                // Cancelling the timer first prevents a second playComplete later;
                                // an error state is also reported as completion, not as playError.
                                handler.removeCallbacks(runnable);
                                player.release();
                                DefineDialog.this.dismiss();
                                if (DefineDialog.this.mOnPlayback != null) {
                                    DefineDialog.this.mOnPlayback.playComplete();
                                }
                            } catch (Exception | Error e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                });
                // Whichever runs first, the state listener or this timer, ends the splash.
                handler.postDelayed(runnable, 10000);
            }
        }


        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            // Each focus change reapplies flag value 5894 to the decor view. It also installs a
            // listener that restores it whenever the reported visibility has bit 4 clear, so the
            // same flags stay in force while the dialog is up.
            View decorView = this.getWindow().getDecorView();
            decorView.setSystemUiVisibility(5894);
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & 4) == 0) {
                        decorView.setSystemUiVisibility(5894);
                    }
                }
            });
        }

    }
}
