/*
 * Gathers device information for the SDK. The static init, called with a non-null Context,
 * installs a crash handler and then has GDInfoCoreUtil save a machine ID using the app's files
 * directory. A lazily created singleton serves the instance methods, which read that machine ID,
 * read a stored advertising ID file and build a map of device and display properties. With a null
 * context, init only logs a warning.
 */
package com.gd.gdinfo;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.gd.gdinfo.crash.GDCrashHandler;
import com.gd.gdinfo.exception.GDInitException;
import com.gd.gdinfo.utils.GDInfoCoreUtil;
import com.gd.gdinfo.utils.GDInfoIOUtil;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class GDInfo {
	public static final String TAG = "GDInfo";

	private static GDInfo info;


	/**
	 * Created on the first call and reused afterwards.
	 */
	public static GDInfo getInstance() {
		if (info == null)
			info = new GDInfo();
		return info;
	}

	private boolean isInited = false;
	/**
	 * SDK初始化
	 * 
	 * @param context
	 */

	public static void init(final Context context) {
		try {
			// A null context raises GDInitException, which the catch below turns into a warning
			// log only.
			if (context == null) {
				throw new GDInitException();
			}
			initGDUncaughtErrorMonitor(context);
			saveMachineID(context);

		} catch (GDInitException e) {
			Log.w(TAG, "Queen is not initialized", e);
		}

	}

	// 自定义异常日志收集
	public static void initGDUncaughtErrorMonitor(final Context context) {
		// Holding LOCK makes concurrent calls install handlers one at a time; each call adds a new
		// handler that chains to whichever was installed before it.
		synchronized (LOCK) {
			GDCrashHandler mCrashHandler = new GDCrashHandler(context,
					new GDCrashHandler.OnUnCaughtExceptionListener() {
						// The listener is empty, so the crash JSON is discarded here; the log file
						// written by GDCrashHandler is the only record kept.
						@Override
						public void onException(JSONObject json) {

						}
					});
			mCrashHandler.init();
		}
	}
	
	public String getMachineID(Context context) {
		return GDInfoCoreUtil.getMachineID(context);
	}
	
	public String getADVID(Context context){
		// Reads the file named by GD_ADVID_FILE from the internal files directory; nothing in this
		// class writes that file.
		return GDInfoIOUtil.readFile(context.getFilesDir().getAbsolutePath(), GDInfoCoreUtil.GD_ADVID_FILE);
	}
	
	public static void saveMachineID(Context context){
		GDInfoCoreUtil.saveMachineID(context.getFilesDir().getAbsolutePath(), context, null);
	}
	
	/**
	 * Builds a new map on every call; imei, screenLayoutSize and mccmnc are always empty strings.
	 */
	public HashMap<String,String> getPhoneInfo(Context context){
		HashMap<String,String> map = new HashMap<>();
		
		//Android_Id
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		map.put("adnroidID", androidId);
		
		//IMEI，不读取
		map.put("imei", "");
		
		map.put("buildBrand", Build.BRAND);
		map.put("buildCpuAbi", Build.CPU_ABI);
		map.put("buildDevice", Build.DEVICE);
		map.put("buildManufacturer", Build.MANUFACTURER);
		map.put("buildModel", Build.MODEL);
		map.put("buildVersion", Build.VERSION.SDK);
		map.put("buildProduct", Build.PRODUCT);
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Numbers become text by concatenation, e.g. a density of 2.75f gives "2.75".
		map.put("density", dm.density+"");
		map.put("widthPixels", dm.widthPixels+"");
		map.put("heightPixels", dm.heightPixels+"");
		map.put("xDpi", dm.xdpi+"");
		map.put("yDpi", dm.ydpi+"");
		
		//屏幕尺寸类别，不读取
		map.put("screenLayoutSize", "");

		
		//Locale
		Locale locale = context.getResources().getConfiguration().locale;
		// Only the country code is stored, e.g. "US" for en_US, or an empty string when the locale
		// has no country.
		map.put("locale", locale.getCountry());
		
		//Os
		map.put("os", Build.VERSION.RELEASE);
		
		//Mccmnc，不读取
		map.put("mccmnc", "");
		
		return map;
	}

	private static final String LOCK = "lock";

}
