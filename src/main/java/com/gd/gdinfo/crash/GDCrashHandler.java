/*
 * Replaces the thread default uncaught-exception handler with one that records a crash and then
 * passes it on. init saves whatever handler was installed before, then installs this one. On a
 * crash, uncaughtException builds a JSON summary for the listener and calls saveCrashToFile, which
 * writes version data, every Build field and the full stack trace to a timestamped file in
 * external storage. After a one-second wait it hands the crash to the saved handler, or kills the
 * process if there was none.
 */
package com.gd.gdinfo.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GDCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "GDCrashHandler";
    private Context mContext;//程序的Context对象
    /**
     * Handler that was the default before init; null when none was set, in which case the process
     * is killed directly.
     */
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;
    private OnUnCaughtExceptionListener mListener;

    /**
     * 初始化异常捕获
     * @param context
     * @param listener
     */
    public GDCrashHandler(Context context, final GDCrashHandler.OnUnCaughtExceptionListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    public void init() {
        // The old handler must be read before this one is installed; reversing the two lines would
        // make this object its own delegate and call itself forever.
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();//得到系统默认的异常处理器
        Thread.setDefaultUncaughtExceptionHandler(this);//将该CrashHandler实例设置为系统默认的异常处理器
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            long time = System.currentTimeMillis();
            String pack = "";
            String er = "";

            JSONObject json = new JSONObject();

            try {
                json.put("time", time);
                // A JSONException or NameNotFoundException in this block skips the rest of it,
                // saveCrashToFile included, but the listener below still receives whatever was put
                // so far.
                pack = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).packageName;
                json.put("package", pack);
                // "er" collects traces starting from the cause of ex, not ex itself; an exception
                // without a cause gives an empty string. The file written below holds the full
                // trace.
                Throwable errorThrow = ex.getCause();
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                while (errorThrow != null) {
                    errorThrow.printStackTrace(printWriter);
                    errorThrow = errorThrow.getCause();
                }

                er = stringWriter.toString();
                json.put("er", er);

                saveCrashToFile(mContext, ex);
            } catch (JSONException jsonError) {
                Log.e(TAG, "GDCrashHandler: JSONException");
            } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                Log.e(TAG, "GDCrashHandler: PackageManager.NameNotFoundException");
            }
            mListener.onException(json);

            // The pause gives the listener and the file write time to finish before the process
            // goes down.
            Thread.sleep(1000);//等待1s
            if (mDefaultCrashHandler != null) {

                mDefaultCrashHandler.uncaughtException(thread, ex);

            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
            }                //如果自己处理了异常，則不會彈出錯誤對話框，則需要手動退出app
        } catch (Exception unKnowException) {
            // Any other exception here, including an interrupted sleep, is only logged, and the
            // method returns without delegating or killing the process.
            Log.e(TAG, "GDCrashHandler: Unknow Error");
        }

    }

    /**
     * 保存错误信息到文件中
     *
     * @param context
     * @param ex
     */
    public void saveCrashToFile(Context context, Throwable ex) {
        Map<String, String> infos = new HashMap<>();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);

            if (pi != null) {
                // A missing versionName is written as the text "null", so both keys are always
                // present whenever the package info was found.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                infos.put("versionName", versionName);
                infos.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "an error occured when collect package info", e);
        }

        // Build's fields are read with f.get(null), so they must be static; a field that cannot be
        // read or whose value is null throws, gets logged and is skipped, and the loop continues.
        Field[] field = Build.class.getDeclaredFields();
        //遍历Build类的属性，收集设备信息
        for (Field f : field) {
            try {
                f.setAccessible(true);
                infos.put(f.getName(), f.get(null).toString());
                Log.d(TAG, f.getName() + ":" + f.get(null));
            } catch (Exception e) {
                Log.e(TAG, "an error occured when collect crash info", e);
            }
        }
        StringBuffer sb = new StringBuffer();

        // The entries come out in HashMap order, not in any fixed order.
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();

        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);

        //将错误日志记录写入文件
        try {
            long timestamp = System.currentTimeMillis();
            String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
            // Names follow the pattern GDCrash-<yyyy-MM-dd-HH-mm-ss>-<epoch millis>.log; the
            // milliseconds keep two crashes within the same second from sharing a file name.
            String fileName = "GDCrash-" + time + "-" + timestamp + ".log";

            String dirPath = context.getExternalFilesDir("") + File.separator + "gamedreamer" + File.separator + context.getPackageName() + File.separator + "gdcrash" + File.separator;

            File file = new File(dirPath);

            // mkdirs creates the whole nested path under the external files directory, ending in
            // the package name and gdcrash.
            if (!file.exists()) {
                file.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(dirPath + fileName);
            fos.write(sb.toString().getBytes());
            fos.close();
        } catch (Exception e) {
            Log.e(TAG, "an error occured while writing file...", e);
        }
    }

    public interface OnUnCaughtExceptionListener {
        /**
         * Receives the JSON built in uncaughtException, with the keys time, package and er as far
         * as they were filled in.
         */
        void onException(JSONObject crashInfo);
    }
}
