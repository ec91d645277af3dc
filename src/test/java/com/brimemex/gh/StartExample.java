package com.brimemex.gh;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts GameMainActivity as Android does, then plays the Unity scripts' part once, in a game's
 * order. Run it with: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void run() throws Exception {
        // Sends every Log call to standard output, which is the only result this run gives.
        ShadowLog.stream = System.out;
        GameMainActivity game = Robolectric.buildActivity(GameMainActivity.class).setup().get();

        game.hideSplash();
        game.loginGame();
        game.onGameServerLoginSuccess("1001", "Hero", "7");
        game.track("RoleLogin", "1", "", "");
        game.track("Tutorial", "2", "", "");
        game.setLanguage(0);
        game.openUrl("https://example.com/event");
        game.openUserCenter();
        game.openAIHelp();
        game.openAIHelpFAQS();
        game.notification("Energy", "Your energy is full", 60, false);

        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        // Fires the one scheduled alarm at once instead of waiting its 60 s. Idling the main
        // looper then lets its intent be handled, so the notification is posted before the loop
        // reads it.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification posted : shadowOf(notifications).getAllNotifications()) {
            Log.i("Example", "posted notification: " + posted.extras.getString(Notification.EXTRA_TITLE)
                    + " / " + posted.extras.getString(Notification.EXTRA_TEXT));
        }
        game.clearNotification();
        // The tests expect this count to be 0 after clearNotification.
        Log.i("Example", "notifications left after clearNotification: " + shadowOf(notifications).size());
    }
}
