/*
 * Receives Firebase Cloud Messaging callbacks and routes them. New tokens are stored locally and
 * passed to AppsFlyer. Incoming messages take one of three paths: uninstall-tracking messages are
 * dropped, messages tagged "backend" become a system notification that opens the app's launcher
 * activity, and all others are rebroadcast inside the app's own package with the whole
 * RemoteMessage attached. A static counter supplies notification IDs, so successive notifications
 * appear side by side instead of replacing one another.
 */
package com.gd.fcmpush;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.appsflyer.AppsFlyerLib;
import com.gd.platform.util.GDLog;
import com.gd.sdk.share.GDFCMTokenShare;
import com.gd.sdk.util.GDDebug;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

/**
 * 重写FirebaseMessagingService,接收推送消息并负责侦听Token
 */
public class GDFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Action of the in-app broadcast; a receiver must filter on exactly this string to get
     * non-backend messages.
     */
    private final static String ACTION = "com.gd.fcm.action";

    /**
     * ID of the next posted notification, shared by every instance in the process and back to 0
     * after a process restart; incremented after each notify, so IDs run 0, 1, 2 and each message
     * gets its own notification.
     */
    private static int status_code = 0;

    @Override
    public void onCreate() {

        super.onCreate();

        GDLog.log("Token注册服务已经开启");
    }

    @Override
    public void onNewToken(String token) {

        super.onNewToken(token);

        GDLog.log(String.format("firebase推送token={\n%s\n}",token));

        // 保存token
        GDFCMTokenShare fcmTokenShare = new GDFCMTokenShare(getApplicationContext());
        // The token is saved first, then the same value is handed to AppsFlyer's server-side
        // uninstall tracking.
        fcmTokenShare.save(token);

        // af serveruninstall
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
    }

    /**
     * 当来消息的时候;
     * 如果是来自sdk后台的消息，就发送一个通知，否则广播出去;
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        GDLog.log("-----onMessageReceived-----");
        GDDebug.debug(this,"-----onMessageReceived-----");

        remoteMessage.getData();

        // A message whose data carries this key produces neither a notification nor a broadcast.
        if (remoteMessage.getData().containsKey("af-uinstall-tracking")){
            return;
        }

        // tag 字段，判断是不是来自sdk
        String tag = remoteMessage.getData().get("tag");
        boolean isFromSDK = false;
        // Only an exact, case-sensitive "backend" tag counts as an SDK message; a missing tag or a
        // value such as "Backend" takes the broadcast path.
        if (tag != null && tag.equals("backend")) {
            isFromSDK = true;
        }
        GDDebug.debug(this,"isFromSDK = " + isFromSDK);


        if (isFromSDK) {

            // Title and body come from the data payload and may be null; a null or empty title is
            // replaced by the app label inside sendNotification.
            sendNotification(remoteMessage.getData().get("title"),
                             remoteMessage.getData().get("body"));
        }
        else {

            Intent pushIntend = new Intent();
            pushIntend.setAction(ACTION);
            // Restricting the broadcast to this package keeps it from reaching receivers in other
            // apps.
            pushIntend.setPackage(getPackageName());

            // RemoteMessage is Parcelable, so receivers get the complete message, data map
            // included, from this extra.
            pushIntend.putExtra("remoteMessage", remoteMessage);
            getApplicationContext().sendBroadcast(pushIntend);
        }

    }

    /**
     * 发送一个打开启动Activity的通知消息;
     */
    public void sendNotification(String title, String messageBody) {

        GDDebug.debug(this,"GDFirebaseMessagingService:sendNotification() title:" + title + " messageBody"+messageBody);

        PendingIntent pendingIntent = null;

        // Finds the activity to open by querying MAIN/LAUNCHER activities limited to this package;
        // the first match becomes the notification's target.
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launcherIntent.setPackage(getPackageName());

        PackageManager pm = getPackageManager();
        ResolveInfo mainInfo = pm.queryIntentActivities(launcherIntent, 0).iterator().next();

        if (mainInfo != null) {
            String className = mainInfo.activityInfo.name;

            Intent pushIntend = new Intent();
            // An explicit class name sends the tap straight to that launcher activity.
            pushIntend.setClassName(getApplicationContext(), className);

            pushIntend.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); //如果activity在顶层，显示已有activity，不会重复启动
            pushIntend.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //设置Activity运行在一个新的Task中

            // On API 23 and above the PendingIntent is immutable; below that it is one-shot.
            // Request code 0 is the same for every notification.
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, pushIntend,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT);
        }

        /**********************************************************************/
        /*            Notification需要的参数                                 */
        /**********************************************************************/
        int smallIcon = 0;
        try {
            PackageManager manager = getPackageManager();
            ApplicationInfo appMetaData = manager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // The small icon is the application's own icon; if the package lookup fails it stays
            // 0.
            smallIcon = appMetaData.icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 没有设置title时，使用应用名称
        if (title == null || title.equals("")) {
            // Example: a null or "" title becomes the app's display label from the manifest.
            title = getApplicationInfo().loadLabel(getApplicationContext().getPackageManager()).toString();
        }

        /**********************************************************************/
        /*           创建 Notification                                        */
        /**********************************************************************/

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // API版本是否够用来创建通知渠道

        GDDebug.debug(this,"android.os.Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);

        // From API 26 a notification must belong to a channel, so the channel is created before
        // posting; creating it again with the same ID does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){

            NotificationChannel channel = new NotificationChannel("GDChannel_1",
                    "Notification",
                    NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.createNotificationChannel(channel);

            Notification.Builder notificationBuilder = new Notification.Builder(this);
            notificationBuilder.setChannelId("GDChannel_1");

            notificationBuilder.setContentTitle(title)
                    .setSmallIcon(smallIcon)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri);

            // The tap action is attached only when a launcher activity was resolved above.
            if (pendingIntent != null){
                notificationBuilder.setContentIntent(pendingIntent);
            }

            notificationManager.notify(status_code/* ID of notification */, notificationBuilder.build());
        }
        else {
            // Below API 26 there are no channels, so the compat builder posts without a channel
            // ID.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);

            notificationBuilder.setContentTitle(title)
                    .setSmallIcon(smallIcon)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri);

            if (pendingIntent != null){
                notificationBuilder.setContentIntent(pendingIntent);
            }

            notificationManager.notify(status_code/* ID of notification */, notificationBuilder.build());
        }

        // 自增
        status_code++;
    }

    /**
     * 判断指定名称的进程是否在前台运行
     * @param className
     * @return
     */
    public boolean isTopActivity(String className) {

        // Returns true only when a running process with IMPORTANCE_FOREGROUND has a name exactly
        // equal to the argument; the argument is compared against process names, such as the
        // package name of the default process, not activity class names. An empty process list
        // gives false.
        ActivityManager am = (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        if (runningAppProcesses.size()==0){
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo _process : runningAppProcesses)
        {
            // Each inspected process name is printed to standard output.
            System.out.println(" __process.processName:" +_process.processName);
            if (_process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    _process.processName.equals(className))
            {
                return true;
            }
        }
        return false;
    }
}
