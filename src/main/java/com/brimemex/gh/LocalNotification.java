/*
 * Schedules local notifications as alarms that broadcast back to this receiver, which then posts
 * them. showNotification packs title and content into an explicit broadcast, gives it a new
 * request code from m_nLastAlarmID, and sets a one-shot or daily repeating RTC_WAKEUP alarm.
 * onReceive builds a notification that opens GameMainActivity when tapped and posts it under
 * m_nLastID. clearNotification cancels every id and request code from the counters down to 0, then
 * resets both. The counters are static fields shared by all instances.
 */
package com.brimemex.gh;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class LocalNotification extends BroadcastReceiver {
    /**
     * Id for the next posted notification; onReceive uses it and then increments it.
     */
    private static int m_nLastID = 0;
    /** Next alarm request code, so pending alarms stay apart. Reset by clearNotification. */
    private static int m_nLastAlarmID = 0;

    public void showNotification(String pTitle, String pMsg, final int pDelaySecond, boolean pRepeat) {

        // Zero is allowed and schedules the alarm for the current time.
        if (pDelaySecond < 0) {
            throw new IllegalArgumentException("The param: pDelaySecond < 0");
        }

        // Needs UnityPlayer.currentActivity to be set; it supplies the context for the intent and
        // both system services.
        Activity unityPlayerActivity = UnityPlayer.currentActivity;
        Intent intent = new Intent("UNITY_NOTIFICATOR");

        intent.putExtra("title", pTitle);
        intent.putExtra("content", pMsg);


        // The explicit component makes the broadcast reach this receiver class.
        intent.setComponent(new ComponentName(unityPlayerActivity.getApplicationContext(), "com.brimemex.gh.LocalNotification"));

        // Each call takes a new request code, 0 for the first and 1 for the second, so pending
        // alarms stay separate. FLAG_UPDATE_CURRENT only replaces extras if a code is reused after
        // a reset.
        PendingIntent pi = PendingIntent.getBroadcast(unityPlayerActivity, m_nLastAlarmID++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager)unityPlayerActivity.getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        // A delay of 3600 puts the alarm one hour from now.
        calendar.add(Calendar.SECOND, pDelaySecond);

        long timeInMillis = calendar.getTimeInMillis();

        if(pRepeat) {
            // Fires first at timeInMillis, then once every INTERVAL_DAY.
            am.setRepeating(AlarmManager.RTC_WAKEUP, timeInMillis, AlarmManager.INTERVAL_DAY, pi);
        }else {
            am.set(AlarmManager.RTC_WAKEUP,timeInMillis,pi);
        }
    }

    public void clearNotification() {
        NotificationManager notificationManager = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        // After three notifications m_nLastID is 3, so ids 3, 2, 1 and 0 are cancelled.
        for(int i = m_nLastID; i >= 0; --i) {
            notificationManager.cancel(i);
        }

        m_nLastID = 0;

        // Cancels the scheduled alarms too, repeating ones included.
        AlarmManager am = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("UNITY_NOTIFICATOR");
        intent.setComponent(new ComponentName(UnityPlayer.currentActivity.getApplicationContext(), "com.brimemex.gh.LocalNotification"));
        // The intent has the same action and component as the scheduled ones, and extras are not
        // compared, so each request code matches its alarm.
        for(int i = m_nLastAlarmID; i >= 0; --i) {
            am.cancel(PendingIntent.getBroadcast(UnityPlayer.currentActivity, i, intent, 0));
        }

        m_nLastAlarmID = 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onReceive(Context context, Intent intent) {
        Class mainClass;

        try {
            ClassLoader cl = context.getClassLoader();

            // The tap target is loaded by name; if loading fails, no notification is posted.
            mainClass = cl.loadClass("com.brimemex.gh.GameMainActivity");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        PackageManager pm = context.getPackageManager();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // If this lookup throws, the method returns and nothing is posted.
            pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Bundle extras = intent.getExtras();

        Intent notifyIntent = new Intent(context,mainClass);
        // The request code follows the notification id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,m_nLastID,notifyIntent,0);

        // icon采用当前app图标
        Notification.Builder notificationbuilder = new Notification.Builder(context)
                .setContentTitle((String)extras.get("title"))
                .setContentText((String)extras.get("content"))
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.app_icon)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);


        // 8.0及之后版本，Notification需要NotificationChannel 需要ChannelId
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The package name serves as the channel id. Creating a channel that already exists is
            // allowed, so this runs on every broadcast.
            String channelId = context.getPackageName();
            notificationbuilder.setChannelId(channelId);
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "ss", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Notification notification = notificationbuilder.build();

        notificationManager.notify(m_nLastID, notification);
        // The increment comes after notify, so the next notification gets a new id and
        // clearNotification's range includes this one.
        ++m_nLastID;
    }
}
