/*
 * Plays a bundled intro video on a surface, chosen to match the orientation set in the
 * gd_orientation string resource, and then hands over to GdCheckVersionActivity. init picks the
 * asset, and openH or openP opens its descriptor into afd. play then registers a surface callback
 * that feeds afd to the MediaPlayer once the surface exists. Playback starts from the prepared
 * listener, and on completion the player is released before moving on. When no matching asset
 * exists or setup throws, the video is skipped and the next activity opens directly.
 */
package com.gd.sdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.gd.core.GData;
import com.gd.platform.view.GDBaseActivity;
import com.gd.utils.ResLoader;

import java.io.IOException;

public class GdMediaPlayerActivity extends GDBaseActivity {

    private SurfaceView gd_surface_view;
    /**
     * Set by openH or openP and read only inside surfaceCreated, so it must be opened before play
     * registers its callback.
     */
    private AssetFileDescriptor afd;
    private MediaPlayer mediaPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 让内容延伸到刘海区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The flag is applied only from API 28, where layoutInDisplayCutoutMode exists; older
            // versions keep the default layout.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void init() {

        this.mediaPlayer = new MediaPlayer();
        // The resource holds an ActivityInfo orientation constant as text. For example, "1" is
        // SCREEN_ORIENTATION_PORTRAIT and selects the portrait video. A non-numeric value makes
        // parseInt throw.
        final int orientation = Integer.parseInt(ResLoader.getString(this, "gd_orientation"));
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                if (isFileExists("dynamic_logo_horizontal.mp4")) {
                    openH();
                    play();
                } else {
                    startActivityGoCheckVersion();
                }
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                if (isFileExists("dynamic_logo_portrait.mp4")) {
                    openP();
                    play();
                } else {
                    startActivityGoCheckVersion();
                }
                break;
            // Any other value, such as -1 for unspecified, tries the portrait video first and then
            // the horizontal one before skipping playback.
            default:
                if (isFileExists("dynamic_logo_portrait.mp4")) {
                    openP();
                    play();
                } else if (isFileExists("dynamic_logo_horizontal.mp4")) {
                    openH();
                    play();
                } else {
                    startActivityGoCheckVersion();
                }
                break;

        }

    }

    /**
     * Finishing removes the intro from the back stack, and the zero transition animations avoid a
     * visible slide between the two screens.
     */
    public void startActivityGoCheckVersion() {
        Intent i = new Intent(this, GdCheckVersionActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(0,0);
    }
    public void openH() {
        AssetManager assetManager = getAssets();
        try {
            // openFd works only for assets stored uncompressed in the APK; a compressed one raises
            // an IOException here.
            afd = assetManager.openFd("dynamic_logo_horizontal.mp4");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void openP() {
        AssetManager assetManager = getAssets();
        try {
            afd = assetManager.openFd("dynamic_logo_portrait.mp4");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void play() {
        this.gd_surface_view.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // The descriptor refers to the whole package file, so the offset and length
                    // limit reading to this asset's span inside it.
                    mediaPlayer.setDataSource(
                            afd.getFileDescriptor(),
                            afd.getStartOffset(),
                            afd.getLength()
                    );
                    // 读取FileDescriptor资源，设置音频流类型。
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // 准备播放音频
                    mediaPlayer.prepare();
                    // The display is attached here because the holder's surface becomes usable
                    // only once surfaceCreated is called.
                    mediaPlayer.setDisplay(gd_surface_view.getHolder());
                } catch (Exception e) {
                    // Any failure during setup skips the video and continues straight to the
                    // version check.
                    e.printStackTrace();
                    startActivityGoCheckVersion();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });

        this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starting is left to the prepared callback instead of following prepare()
                // directly.
                mediaPlayer.start();
            }
        });

        this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player is released before leaving, so it holds no media resources while the
                // next activity runs.
                mediaPlayer.release();
                startActivityGoCheckVersion();
            }
        });

    }


    /**
     * Only the top level of the assets folder is listed, and a name must equal the trimmed
     * argument exactly, so a file in a subfolder reports false; an IOException also yields false.
     */
    private boolean isFileExists(String fileName) {
        AssetManager am = this.getAssets();
        try {
            String[] names = am.list("");
            for (String name : names) {
                if (name.equals(fileName.trim())) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void requestSuccess(GData obj) {

    }

    @Override
    public void requestFail(GData obj) {

    }
}
