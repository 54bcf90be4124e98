/*
 * Uploads logs to the server as Base64-encoded JSON arrays signed with an MD5 of the timestamp
 * plus a config key. Stored event logs are read, tagged with the FCM token and sent silently as
 * request 502. A crash report is assembled from app, device, user, role and server data and sent
 * as request 501. After any 501 response, both response handlers clear the crash log directory. It
 * also computes the Base64 SHA hash of a package's signing certificate, and debug-logs failed
 * requests.
 */
package com.gd.platform.action;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDIOUtil;
import com.gd.platform.util.GDUtil;
import com.gd.platform.util.MD5;
import com.gd.sdk.share.GDFCMTokenShare;
import com.gd.sdk.util.GDDebug;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GDLogAction extends GDAction {

	public GDLogAction(Context context) {
		super(context);
	}
	
	/**
	 * upload the stored event logs
	 */
	public void gdLogEvent() {
		
		
		// Each stored entry is parsed as one JSON object; nothing is sent when there are no
		// entries.
		List<String> objs = GDIOUtil.readLog(context);
		if (objs.size() > 0) {
			GDFCMTokenShare fcmTokenShare = new GDFCMTokenShare(context);
			String noticeToken = fcmTokenShare.get();
			JSONArray array = new JSONArray();
			for (String string : objs) {
				JSONObject obj = JSON.parseObject(string);
				// The same current FCM token is added to every entry before upload.
				obj.put("noticeToken", noticeToken);
				array.add(obj);
			}
			// Base64.DEFAULT wraps the output into lines and ends it with a newline, so the server
			// receives that layout.
			String content = Base64.encodeToString(array.toString().getBytes(), Base64.DEFAULT);

			String timestamp = System.currentTimeMillis() + "";
			// The signature covers only the millisecond timestamp and the key, not the content.
			String signature = MD5.getMD5(timestamp + GDConfig.LOGIN_KEY);

			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("content", content);
			paramsMap.put("timestamp", timestamp);
			paramsMap.put("signature", signature);

			GDPostBean postBean = new GDPostBean(GDUtil.getLogUrl(context), 502, paramsMap);
			// These flags turn off error handling, the loading indicator, service handling and
			// error toasts, so the upload stays invisible to the player.
			postBean.setHandlerError(false);
			postBean.setShowLoading(false);
			postBean.setHandlerService(false);
			postBean.setShowErrorToast(false);

			jsonRequest(postBean);

		}
	}
	
	/**
	 * log ERROR 
	 * @param crashLog
	 */
	public void sendCrashLog(ArrayList<String> crashLog){
        
        // A single crash record; "type" and "errorid" are fixed values and steps, name and reason
        // are always empty.
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("type", "1");
        paramsMap.put("gamecode", GDAppInfo.getInstance().getGameCode(context));
        paramsMap.put("sdkVersion", GDAppInfo.getInstance().getSDKVersion(context));
        paramsMap.put("gameVersion", GDAppInfo.getInstance().getVersionCode(context));
        paramsMap.put("platform", GDAppInfo.getInstance().getPlatform(context));
        paramsMap.put("model", Build.MODEL);
        paramsMap.put("modelOSVersion", Build.VERSION.RELEASE);
        paramsMap.put("time", System.currentTimeMillis() + "");
        
        String userid = "";
        // The user id stays "" when no user is logged in, and that value is then used for the role
        // lookup.
        if (GDAppInfo.getInstance().getUserInfo(context) != null) {
            userid = GDAppInfo.getInstance().getUserInfo(context).getUserid();
        }
        paramsMap.put("userid", userid);
       
        // Role data is looked up by user id, and an empty string is used when no role is found;
        // the same fallback applies to the server code.
        paramsMap.put("roleid", GDAppInfo.getInstance().getRoleInfo(context,userid) != null ? GDAppInfo.getInstance().getRoleInfo(context,userid).getRoleId() : "");
        paramsMap.put("rolename", GDAppInfo.getInstance().getRoleInfo(context,userid) != null ? GDAppInfo.getInstance().getRoleInfo(context,userid).getRoleName() : "");
        paramsMap.put("servercode", GDAppInfo.getInstance().getServer(context) != null ? GDAppInfo.getInstance().getServer(context).getServercode() : "");
        paramsMap.put("errorid", "80000");
        paramsMap.put("steps", "");
        paramsMap.put("name", "");
        // The stack lines are stored as a list, so they serialize as a JSON array of strings
        // inside the record.
        paramsMap.put("stack", crashLog);
        paramsMap.put("reason", "");
        
        JSONArray array = new JSONArray();
        // The record is wrapped in a one-element array, the same envelope the event upload uses.
        array.add(paramsMap);
        String content = Base64.encodeToString(array.toString().getBytes(), Base64.DEFAULT);

        String timestamp = System.currentTimeMillis() + "";
        String signature = MD5.getMD5(timestamp + GDConfig.LOGIN_KEY);

        HashMap<String, String> postMap = new HashMap<String, String>();
        postMap.put("content", content);
        postMap.put("timestamp", timestamp);
        postMap.put("signature", signature);
		GDPostBean postBean = new GDPostBean(GDUtil.getErrorLogUrl(context),
				501, postMap);
		// Unlike the event upload, this request is marked native; both response handlers delete
		// crash files for 501, so cleanup happens on either path.
		postBean.setNative(true);
		postBean.setHandlerError(false);
		postBean.setShowLoading(false);
		jsonRequest(postBean);	
	}
	/**
	 * get KeyHash 	
	 * @param context
	 * @param packgeName
	 * @return
	 */
	public String getKeyHash(Context context,String packgeName){
		// Stays "" when the package is not found or the digest algorithm is unavailable.
		String keyHash = "";
		PackageInfo packageInfo;
	    try {
	    	packageInfo = context.getPackageManager().getPackageInfo(packgeName, PackageManager.GET_SIGNATURES);
	        // Each signature overwrites keyHash, so with several signatures only the last one's
	        // hash is returned.
	        for (Signature signature : packageInfo.signatures) {
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            // Base64.DEFAULT leaves a trailing newline on the returned hash.
	            keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
	        }
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
		return keyHash;
	}
	
	/**
	 * delete crash log file
	 * @param context
	 */
	public void deleteCrashLogFile(Context context){
		// The directory is the app's external files dir plus gamedreamer, the package name and
		// gdcrash; the base comes from the parameter context and the package name from the field.
		File crashFile = new File(context.getExternalFilesDir("") + File.separator + "gamedreamer" + File.separator + this.context.getPackageName() + File.separator + "gdcrash" + File.separator);
		File files[] = crashFile.listFiles();
		// listFiles gives null when the directory is missing, and then nothing happens; only
		// direct children are deleted and delete results are not checked.
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
	
	@Override
	public void jsonRequestHandle(org.json.JSONObject obj, int requestCode, int code, GDPostBean postBean) {
		super.jsonRequestHandle(obj, requestCode, code, postBean);
		// Deletion runs on any 501 response without checking the response code.
		if (requestCode == 501) {
			deleteCrashLogFile(context);
		}
	}
	
	@Override
	public void nativeJsonRequestHandler(org.json.JSONObject obj, int requestCode, int code, GDPostBean postBean) {
		super.nativeJsonRequestHandler(obj, requestCode, code, postBean);
		if (requestCode == 501) {
			deleteCrashLogFile(context);
		}
	}
	
	@Override
	public void requestFailed(VolleyError error, int requestCode, GDPostBean postBean) {
		super.requestFailed(error, requestCode, postBean);
		// Logs the cause's message when there is a cause, otherwise the error's own message.
		GDDebug.debug(context, "日誌請求錯誤："+(error.getCause() != null ? error.getCause().getMessage() : error.getMessage()));
	}
}
