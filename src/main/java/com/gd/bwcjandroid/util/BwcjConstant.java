package com.gd.bwcjandroid.util;

/**
 * Request codes and file names shared between the player activity and its callers.
 */
public class BwcjConstant {

    /**
     * 保存图片 需要获取用户存储空间，设置请求code
     */
    public static final int SAVE_PHOTO_RECEIPT_REQUEST_PERMISSION_CODE = 101;

    /**
     * 启动 player 页面 request code
     */
    public static final int PLAYER_ACTIVITY_REQUEST_CODE = 100;

    /**
     * 视频file 路径
     */
    public static final String BWCJ_MEDIA_PLAYER_FLAG = "/resource/dy/video";

    /**
     * assets 存放 mp4文件名
     */
    public static final String BWCJ_MEDIA_PLAYER_GAME_TW = "guide_tw.mp4";

    /**
     * 下载请求时存储 文件 content-length
     */
    public static final String FILE_CONTENT_LENGTH = "file_content_length";
}
