package com.lorriria.view;

/**
 * Video playback of the plugin library; callers of the splash video ({@link DkVideoView}) learn
 * how it ended through {@link OnPlayCallback}.
 */
public class VideoView {

    /** playComplete: the video ended (or was cut off); playError: it could not be shown. */
    public interface OnPlayCallback {
        void playComplete();

        void playError();
    }
}
