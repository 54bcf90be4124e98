/*
 * Static entry points for SDK start-up, sign-out and logging. init sets up device info with the
 * application context, then sends every non-empty file from the crash folder. exitSDK signs the
 * user out before finishing the activity through GDApplication. The single static logAction is
 * created by whichever of actionLog or checkCrashLog runs first, and is reused after that with the
 * context from that first call.
 */
package com.gd.platform.app;

import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.gd.core.GDApplication;
import com.gd.gdinfo.GDInfo;
import com.gd.platform.action.GDLogAction;
import com.gd.platform.util.GDIOUtil;
import com.gd.sdk.GDLib;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.io.File;
import java.util.ArrayList;

public class GDApp {
    private static GDLogAction logAction;
    
    public static void init(Context context) {
        GDInfo.init(context.getApplicationContext());
        checkCrashLog(context.getApplicationContext());
    }

    public static void exitSDK(Context context) {
        logoutSdk(context);
        GDApplication.getInstance().finishActivity();
    }

    public static void logoutSdk(Context context) {
        // 退出SDK设置
        GDLib.getInstance().getConfigSP(context).setLoginFree(false);
        // Facebook logout is skipped unless the Facebook SDK has been set up, so users who never
        // used Facebook login do not touch LoginManager.
        if(FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        }

        GoogleSignInClient googleSignInClient;
        // The client is built with the default sign-in options plus email; signOut returns a Task
        // that is not waited on, so this method returns before Google sign-out finishes.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        googleSignInClient = GoogleSignIn.getClient(context, gso);
        googleSignInClient.signOut();
    }

    public static void actionLog(Context context) {
        if (logAction == null) {
            logAction = new GDLogAction(context);
            logAction.setContext(context);
        }
        logAction.gdLogEvent();
    }
    
    public static void checkCrashLog(Context context) {
        // The path resolves to <external files dir>/gamedreamer/<package name>/gdcrash/ with a
        // trailing separator.
        String crashPath = context.getExternalFilesDir("") + File.separator + "gamedreamer" + File.separator
                + context.getPackageName() + File.separator + "gdcrash" + File.separator;
        ArrayList<String> logList = new ArrayList<>();
        File sdcardDir = new File(crashPath);
        // listFiles returns null when the folder does not exist, which means no crash logs and
        // nothing is sent.
        File[] fileArray = sdcardDir.listFiles();
        if (fileArray != null) {
            for (File f : fileArray) {
                // Zero-length files are skipped, so an empty crash file adds no entry.
                if (f.exists() && f.length() > 0) {
                    logList.add(GDIOUtil.readCrashLog(context, f));
                }
            }
        }
        if (logAction == null) {
            logAction = new GDLogAction(context);
            logAction.setContext(context);
        }
        // The upload only happens when at least one non-empty file was read.
        if (logList.size() > 0) {
            logAction.sendCrashLog(logList);
        }
    }
}
