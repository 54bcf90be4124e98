package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for VideoView of the DKVideoPlayer library (com.dueeeke.videoplayer, not served), with
 * only the members DkVideoView calls. It plays no video: start leaves the player idle, so no
 * state is ever reported to the listener (DkVideoView's own fallback then ends the splash), and
 * the view stays empty.
 */
public class VideoView extends FrameLayout {

    /** Player states (onPlayerStateChanged) and play states (onPlayStateChanged, 5 completed, -1 error). */
    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    public VideoView(Context context) {
        super(context);
    }

    public void setUrl(String url) {
    }

    public void setScreenScaleType(int screenScaleType) {
    }

    public void setPlayerBackgroundColor(int color) {
    }

    public void start() {
    }

    public void release() {
    }

    /**
     * The listener is dropped here, while DKVideoPlayer keeps it and reports each state change to
     * it.
     */
    public void setOnStateChangeListener(OnStateChangeListener listener) {
    }
}
