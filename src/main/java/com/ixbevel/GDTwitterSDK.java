package com.ixbevel;

import android.app.Activity;
import android.content.Intent;

import com.ixbevel.activity.GDTwitterLoginActivity;
import com.ixbevel.activity.GDTwitterShareActivity;
import com.ixbevel.dto.GDTwitterLoginResult;
import com.ixbevel.dto.GDTwitterShareContent;
import com.ixbevel.dto.GDTwitterShareResult;

import java.io.File;
import java.io.InputStream;

/**
 * GDTwitterSDK主要访问类
 *
 */
public class GDTwitterSDK {

    public static final String TAG = "GDTwitterSDK";

    /**
     * The media is handed over through static fields rather than the Intent, since File and
     * InputStream are not put in the share content here. They stay set after the share and are not
     * cleared in this class.
     */
    public static File sMediaFile;

    public static InputStream sMediaInputStream;

    /**
     * 登录
     * @param activity
     * @param requestCode 请求码（方便处理回调逻辑）
     */
    public static void twitterLogin(Activity activity, int requestCode) {
        GDTwitterLoginActivity.launchForResult(activity, requestCode);
    }

    /**
     * 分享纯文本
     * @param activity
     * @param contentMessage 分享内容
     * @param requestCode 请求码
     */
    public static void twitterShareWord(Activity activity, String contentMessage, int requestCode){
        GDTwitterShareContent twitterShareContent = new GDTwitterShareContent();
        twitterShareContent.setContentMessage(contentMessage);
        GDTwitterShareActivity.launchForResult(activity, twitterShareContent, requestCode);
    }

    /**
     * 分享图片:File模式
     * @param activity
     * @param contentMessage 图片文字部分消息
     * @param mediaFile 文件
     * @param requestCode 请求码
     */
    public static void twitterSharePhoto(Activity activity, String contentMessage, File mediaFile, int requestCode){
        // Only the file is stored; sMediaInputStream keeps any earlier value, so which source the
        // share screen uses depends on that screen's own checks.
        sMediaFile = mediaFile;

        GDTwitterShareContent twitterShareContent = new GDTwitterShareContent();
        twitterShareContent.setContentMessage(contentMessage);
        GDTwitterShareActivity.launchForResult(activity, twitterShareContent, requestCode);
    }

    /**
     * 分享图片:InputStream模式
     * @param activity
     * @param contentMessage 图片文字部分消息
     * @param mediaFileName 文件名
     * @param inputStream 文件读取流
     * @param requestCode 请求码
     */
    public static void twitterSharePhoto(Activity activity, String contentMessage, String mediaFileName, InputStream inputStream, int requestCode){
        // The stream is not closed here; ownership passes to the share flow.
        sMediaInputStream = inputStream;

        GDTwitterShareContent twitterShareContent = new GDTwitterShareContent();
        twitterShareContent.setContentMessage(contentMessage);
        // The file name is carried in the content because a stream has no name of its own.
        twitterShareContent.setMediaFileName(mediaFileName);
        GDTwitterShareActivity.launchForResult(activity, twitterShareContent, requestCode);
    }

    /**
     * 解析登录返回值
     * @param resultCode 返回码
     * @param data 数据
     * @return 登录结果
     */
    public static GDTwitterLoginResult handleLoginResult(int resultCode, Intent data){
        return Utils.handleLoginResult(resultCode, data);
    }

    /**
     * 解析分享返回值
     * @param resultCode 返回码
     * @param data 数据
     * @return 返回结果
     */
    public static GDTwitterShareResult handleShareResult(int resultCode, Intent data){
        return Utils.handleShareResult(resultCode, data);
    }
}
