/*
 * Derives a per-install machine code and keeps it both in a file under the app's files directory
 * and in shared preferences. getMachineID reads the file and falls back to preferences when the
 * file is empty. When the file is absent, getMachineID returns "" and calls saveMachineID, which
 * builds the code on a background thread. That code is a hash of the advertising ID joined with
 * ANDROID_ID; if the advertising ID lookup throws, getOtherMac hashes ANDROID_ID or a random UUID
 * instead. On first run a caller needs the callback of saveMachineID, because getMachineID can
 * only return "".
 */
package com.gd.gdinfo.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.File;
import java.util.UUID;

public class GDInfoCoreUtil {
    /**
     * Both names are public and non-final, so reassigning them at runtime changes where later
     * reads and writes go.
     */
    public static String GD_MACHINE_CODE_FILE = "machine_code.file";
    public static String GD_ADVID_FILE = "advid.file";

    public interface GDMachiceIDCallBack {
        public void callBack(String machineCode);
    }

    public static String getMachineID(Context context) {
        String 	machineID;
        File 	fileDir = context.getFilesDir();
        String	filePathStr = fileDir.getAbsolutePath();
        if (GDInfoIOUtil.isFileExist(filePathStr, GD_MACHINE_CODE_FILE)) {
            machineID = GDInfoIOUtil.readFile(filePathStr, GD_MACHINE_CODE_FILE);
            // An existing but empty file falls back to the preferences copy, which is itself "" if
            // it was never set.
            if (TextUtils.isEmpty(machineID)){
                GDInfoSharedPreferences gdSP = new GDInfoSharedPreferences(context);
                machineID = gdSP.getMachineCode();
            }
        } else {
            machineID = "";
            // Generation runs asynchronously with no callback, so this call still returns "" and
            // only a later call sees the stored code.
            saveMachineID(filePathStr, context, null);
        }
        return machineID;
    }

    public static void saveMachineID(final String macFilePath, final Context context, final GDMachiceIDCallBack callBack) {
        // If the file exists, nothing is regenerated; with a null callback the method then does
        // nothing at all.
        if (GDInfoIOUtil.isFileExist(macFilePath, GD_MACHINE_CODE_FILE)) {
            if (callBack != null) {
                String machineCode = GDInfoIOUtil.readFile(macFilePath, GD_MACHINE_CODE_FILE);
                if(TextUtils.isEmpty(machineCode)){
                    GDInfoSharedPreferences gdSP = new GDInfoSharedPreferences(context);
                    machineCode = gdSP.getMachineCode();
                }
                callBack.callBack(machineCode);
            }
        } else {
            // The advertising ID lookup blocks, so it runs off the caller's thread, and the
            // callback fires on this new thread.
            new Thread() {
                @Override
                public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    String advid = adInfo.getId();

                    String androidID = null;
                    try {
                        String stringID = Settings.Secure.ANDROID_ID;
                        androidID = Settings.Secure.getString(context.getContentResolver(), stringID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A null ANDROID_ID becomes "", so the hash then covers the advertising ID
                    // alone.
                    if(androidID == null){
                        androidID = "";
                    }
                    String info = advid + androidID;
                    String machineCode = MD5.getMD5(info);
                    GDInfoIOUtil.writeFile(macFilePath, GD_MACHINE_CODE_FILE, machineCode);
                    GDInfoIOUtil.writeFile(macFilePath, GD_ADVID_FILE, advid);
                    GDInfoSharedPreferences gdSP = new GDInfoSharedPreferences(context);
                    gdSP.setMachineCode(machineCode);
                    gdSP.setADVID(advid);
                    if(callBack != null){
                        callBack.callBack(machineCode);
                    }
                } catch (Exception e) {
                    // Any exception in the try block switches to the fallback, which rewrites both
                    // files. This includes failures in the writes that follow a successful ID
                    // lookup.
                    getOtherMac(context, macFilePath, callBack);
                    e.printStackTrace();
                }
                }
            }.start();
        }
    }

    /**
     * Fallback used when no advertising ID was obtained: the advid file is written empty and the
     * ADVID preference is left as it was.
     */
    private static void getOtherMac(Context context, String macFilePath, GDMachiceIDCallBack callBack){
        String androidID = null;
        try {
            String stringID = Settings.Secure.ANDROID_ID;
            androidID = Settings.Secure.getString(context.getContentResolver(), stringID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(androidID == null) {
            // A random UUID gives a different code on every generation; it stays stable only while
            // the stored file and preference survive.
            androidID = UUID.randomUUID().toString();
        }

        String machineCode = MD5.getMD5(androidID);
        try {
            GDInfoIOUtil.writeFile(macFilePath, GD_MACHINE_CODE_FILE, machineCode);
            GDInfoIOUtil.writeFile(macFilePath, GD_ADVID_FILE, "");

            GDInfoSharedPreferences gdSP = new GDInfoSharedPreferences(context);
            gdSP.setMachineCode(machineCode);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The callback fires even if the writes above failed, so the caller can receive a code
        // that was not stored.
        if(callBack != null){
            callBack.callBack(machineCode);
        }
    }
}
