/*
 * Plays one video full screen on a SurfaceView and reports the outcome to the caller through the
 * activity result. A caller starts it with startActivityMediaPlayerForResult. onCreate reads the
 * extras, then initView creates the MediaPlayer and, for the local case, opens the bundled asset
 * before play() registers its callbacks. The data source is set only in surfaceCreated, because
 * the player needs a surface to draw on. Once the player is prepared it starts playing. Finishing
 * the video or pressing the stop button releases the player and returns RESULT_OK, while any setup
 * error returns RESULT_CANCELED.
 */
package com.gd.bwcjandroid.activity;

import static com.gd.bwcjandroid.util.BwcjConstant.BWCJ_MEDIA_PLAYER_GAME_TW;
import static com.gd.bwcjandroid.util.BwcjConstant.PLAYER_ACTIVITY_REQUEST_CODE;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.gd.bwcjandroid.R;

import java.io.IOException;

/**
 * 启动播放视频的页面
 */
public class BwcjMediaPlayerActivity extends AppCompatActivity {

    private SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    //判断播放本地或者网络视频的标记
    private int mFlag;
    /**
     * Holds whatever the "filePath" extra carried, which is null when that extra is absent; it is
     * read only for network playback.
     */
    private String mFilePath = "";
    /**
     * Filled by getAsset() and read in surfaceCreated; it describes the asset's region inside the
     * package file.
     */
    private AssetFileDescriptor afd;

    private ImageView bwcj_stop_video;

    /**
     * Stays false until a data source has been set. A later surfaceCreated call, for example after
     * the surface is recreated, then only rebinds the display, because calling setDataSource again
     * on an initialized MediaPlayer throws IllegalStateException.
     */
    private boolean mSourceSet;

    /**
     * 启动 player activity
     *
     * @param flag         1播放网络视频，0播放本地视频
     * @param filePathLike 视频文件路径
     */
    public static void startActivityMediaPlayerForResult(Activity startIntent,
                                                         int flag, String filePathLike) {
        Intent intent = new Intent(startIntent, BwcjMediaPlayerActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("filePath", filePathLike);
        // The fixed request code (100) lets the caller's onActivityResult pick out this screen's
        // RESULT_OK or RESULT_CANCELED.
        startIntent.startActivityForResult(intent, PLAYER_ACTIVITY_REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bwcj_mediaplayer_view);
        surfaceView = findViewById(R.id.bwcj_surface_view);
        bwcj_stop_video = findViewById(R.id.bwcj_stop_video);
        bwcj_stop_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is stopped and released before the result is set, so nothing keeps
                // playing while the activity closes.
                mediaPlayer.stop();
                mediaPlayer.release();
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        // 解决全面屏适配问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // SHORT_EDGES lets the video draw into the display cutout area on API 28 and above.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // initData must run first, because initView branches on mFlag.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        mediaPlayer.release();
        super.onDestroy();
    }

    private void initData() {
        if (getIntent() != null) {
            // A missing "flag" extra defaults to 0, which selects the bundled asset; any non-zero
            // value selects the network path.
            mFlag = getIntent().getIntExtra("flag", 0);
            mFilePath = getIntent().getStringExtra("filePath");
        }
    }

    private void initView() {
        mediaPlayer = new MediaPlayer();
        // In the local case the asset played is always BWCJ_MEDIA_PLAYER_GAME_TW, whatever
        // mFilePath holds.
        if (mFlag == 0) {
            if (isFileExists()) {
                getAsset();
                play(mFilePath);
            } else {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }

        } else {
            play(mFilePath);
        }
    }

    // 获取 assets的文件，得到AssetFileDescriptor
    // 如果出错，直接销毁
    private void getAsset() {
        AssetManager assetManager = getAssets();
        try {
            afd = assetManager.openFd(BWCJ_MEDIA_PLAYER_GAME_TW);
        } catch (IOException e) {
            e.printStackTrace();
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * 播放 MediaPlayer
     *
     * @param filePathLike 播放的文件路径，或者网络路径
     */
    private void play(final String filePathLike) {
        // The surface does not exist yet during onCreate, so the source is set and prepared in
        // surfaceCreated.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                try {
                    if (mSourceSet) {
                        mediaPlayer.setDisplay(surfaceHolder);
                        return;
                    }
                    // 用来确认播放 网络路径还是 assets文件
                    if (mFlag == 0) {
                        // The start offset and length are required because the descriptor points
                        // into the package file, and the asset occupies only a slice of that file.
                        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                                afd.getLength());
                    } else {
                        mediaPlayer.setDataSource(filePathLike);
                    }
                    mSourceSet = true;
                    //设置播放视频流类型
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // Prepare fires the OnPreparedListener, which starts playback; a network
                    // path is prepared asynchronously so the UI thread is not blocked.
                    if (mFlag == 0) {
                        mediaPlayer.prepare();
                    } else {
                        mediaPlayer.prepareAsync();
                    }
                    //把视频画面输出到SurfaceView
                    mediaPlayer.setDisplay(surfaceView.getHolder());
                } catch (Exception e) {
                    e.printStackTrace();
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }

            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

            }
        });
        //播放
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.start();
            }
        });
        // 当播放完成之后进行相应的资源释放
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player is released here, and the screen then closes with RESULT_OK.
                mediaPlayer.release();
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * 本地assets文件是否存在
     */
    private boolean isFileExists() {
        AssetManager assetManager = getAssets();
        boolean flag = false;
        String[] names = null;
        try {
            // Only the root of assets is listed, and the file must match the name exactly; an
            // IOException leaves the result false.
            names = assetManager.list("");
            for (String name : names) {
                if (name.equals(BWCJ_MEDIA_PLAYER_GAME_TW)) {
                    flag = true;
                    break;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return flag;
    }
}
