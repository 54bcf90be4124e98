/*
 * Turns the resultCode and Intent returned by the login and share screens into result objects. It
 * checks for null data first, then a zero code, and for login also the parcelled user.
 */
package com.ixbevel;

import android.content.Intent;

import com.ixbevel.dto.GDTwitterLoginResult;
import com.ixbevel.dto.GDTwitterShareResult;
import com.ixbevel.dto.GDTwitterUserInfo;

public final class Utils {

    /**
     * 解析登录返回值
     * @param resultCode 返回码
     * @param data 数据
     * @return 登录结果
     */
    public static GDTwitterLoginResult handleLoginResult(int resultCode, Intent data){
        GDTwitterLoginResult result = new GDTwitterLoginResult();
        if(data == null){
            result.isSuccess = false;
            result.message = "Callback data is null";
            return result;
        }
        // Zero is Activity.RESULT_CANCELED. Any other code, such as RESULT_OK (-1), passes, and
        // the failure message comes from the TWITTER_MESSAGE_KEY extra.
        if(resultCode == 0){
            result.isSuccess = false;
            result.message = data.getStringExtra(Constants.TWITTER_MESSAGE_KEY);
            return result;
        }
        // A success code alone is not enough for login: the user must also be parcelled under
        // TWITTER_USER_KEY.
        GDTwitterUserInfo userInfo = data.getParcelableExtra(Constants.TWITTER_USER_KEY);
        if(userInfo== null){
            result.isSuccess = false;
            result.message = "Callback userInfo is null";
            return result;
        }
        result.isSuccess = true;
        result.message = "Success";
        result.userInfo = userInfo;
        return result;
    }

    /**
     * 解析分享返回值
     * @param resultCode 返回码
     * @param data 数据
     * @return 分享结果
     */
    public static GDTwitterShareResult handleShareResult(int resultCode, Intent data){
        GDTwitterShareResult result = new GDTwitterShareResult();
        if(data == null){
            result.isSuccess = false;
            result.message = "Callback data is null";
            return result;
        }
        if(resultCode == 0){
            result.isSuccess = false;
            result.message = data.getStringExtra(Constants.TWITTER_MESSAGE_KEY);
            return result;
        }
        // Share success carries no payload, only the fixed message.
        result.isSuccess = true;
        result.message = "Success";
        return result;
    }
}
