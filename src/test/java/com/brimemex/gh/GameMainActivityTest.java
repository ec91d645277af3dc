package com.brimemex.gh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.unity3d.player.UnityPlayer;
import com.wanmei.pwrdsdk_lib.PwrdSDKUIPlatform;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Each test starts GameMainActivity as Android does and calls it as the Unity scripts do. */
@RunWith(RobolectricTestRunner.class)
public class GameMainActivityTest {
    /**
     * Kept so a test can drive later lifecycle steps (pause, stop, restart, destroy) on the same
     * activity that setup started.
     */
    private ActivityController<GameMainActivity> controller;
    private GameMainActivity activity;

    /**
     * setup() runs create, start and resume, so the activity has already made its startup calls
     * when a test begins; each test gets a new activity.
     */
    @Before
    public void start() {
        controller = Robolectric.buildActivity(GameMainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Runs after every test, including the one that has already hidden the splash, so a second
     * hideSplash with no splash shown is expected not to throw.
     */
    @After
    public void clearProcessWideSplash() {
        activity.hideSplash();
    }

    /**
     * Gives the messages in the order they were logged under this one tag, or an empty list if
     * nothing was logged under it.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * The Unity stub logs gameObject + "." + method + " " + message, so the prefix "SDK." plus the
     * method and a space is method.length() + 5 characters; for "JavaCall" that is 13, which
     * leaves only the message. The last matching line wins, and null comes back if Unity never
     * received that method.
     */
    private static String lastUnity(String method) {
        String last = null;
        for (String message : logs("Unity")) {
            if (message.startsWith("SDK." + method + " ")) {
                last = message.substring(method.length() + 5);
            }
        }
        return last;
    }

    /**
     * Parses the most recent OnSDKLoginSuccess message; if no login success reached Unity,
     * lastUnity gives null and the test fails here.
     */
    private JSONObject login() throws Exception {
        activity.loginGame();
        return new JSONObject(lastUnity("OnSDKLoginSuccess"));
    }

    /**
     * Counts only the direct children of the Unity player view, not nested views, and isInstance
     * also counts subclasses of the given type.
     */
    private int count(Class<?> type) {
        int n = 0;
        UnityPlayer player = activity.getUnityPlayer();
        for (int i = 0; i < player.getChildCount(); i++) {
            n += type.isInstance(player.getChildAt(i)) ? 1 : 0;
        }
        return n;
    }

    private NotificationManager notifications() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The shadow exposes the scheduled alarms, which the real AlarmManager gives no way to read.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * pmt logs "Start " plus the package name, so the single expected line shows it was started
     * once with a context of this package. The one ImageView child is the splash, and the
     * onSDKInit message body equals the method name.
     */
    @Test
    public void startShowsSplashAndReportsSdkInit() {
        assertEquals(List.of("Start com.brimemex.gh"), logs("pmt"));
        assertEquals(1, count(ImageView.class));
        assertEquals("onSDKInit", lastUnity("onSDKInit"));
    }

    /**
     * The progress bar is added first so the test can show that hideSplash removes the splash
     * image but leaves the bar in the player view.
     */
    @Test
    public void hideSplashRemovesOnlyTheSplash() {
        UnitySplashSDK.getInstance().SetProgressBar(activity.getUnityPlayer(), activity);
        activity.hideSplash();
        assertEquals(0, count(ImageView.class));
        assertEquals(1, count(ProgressBar.class));
    }

    @Test
    public void guestLoginSendsAccountToUnity() throws Exception {
        JSONObject account = login();
        assertTrue(account.getString("uid").startsWith("guest-"));
        assertFalse(account.getString("token").isEmpty());
        assertEquals(activity.getString(R.string.appId), account.getString("appId"));
        assertFalse(account.getString("udid").isEmpty());
        for (String line : logs("nottick")) {
            assertFalse(line.contains(account.getString("token")));
        }
    }

    /**
     * The first login keeps a device token, so the second finds it and goes through
     * loginByPwrdView, whose stub log line has no arguments. Both logins must give the same uid
     * because the view logs in the kept account.
     */
    @Test
    public void loginWithKeptTokenOpensLoginView() throws Exception {
        String uid = login().getString("uid");
        assertFalse(logs("PwrdSDK").contains("loginByPwrdView []"));
        assertEquals(uid, login().getString("uid"));
        assertTrue(logs("PwrdSDK").contains("loginByPwrdView []"));
    }

    /**
     * Plays SDK answers directly through the callbacks the activity registered during setup. The
     * expected JSON holds the error code under "code" and the error message under "token"; the
     * logout success sends only its own method name.
     */
    @Test
    public void failedLoginAndLogoutReachUnity() throws Exception {
        PwrdSDKUIPlatform.getInstance().loginCallback.onLoginFail(7, "denied", "guest");
        JSONObject failed = new JSONObject(lastUnity("OnSDKLoginFailed"));
        assertEquals(7, failed.getInt("code"));
        assertEquals("denied", failed.getString("token"));
        PwrdSDKUIPlatform.getInstance().logoutCallback.onLogoutSuccess("u1");
        assertEquals("OnSDKLogoutSuccess", lastUnity("OnSDKLogoutSuccess"));
    }

    /**
     * The JavaCall message is the screen name and the callback method joined by one space.
     */
    @Test
    public void openUserCenterReportsSuccess() {
        activity.openUserCenter();
        assertEquals("openUserCenter onOpenSuccess", lastUnity("JavaCall"));
    }

    /**
     * Of the three arguments (role id, role name, server id), push registration is expected to get
     * only the role id and the server id.
     */
    @Test
    public void gameServerLoginRegistersPushForRole() {
        activity.onGameServerLoginSuccess("7", "Hero", "2");
        assertTrue(logs("PwrdSDK").contains("registerPwrdPush [7, 2]"));
    }

    /**
     * Every role call is expected to begin with the kept role "7", server "2" and a level of "0".
     * RoleLevelUp goes to trackEventRoleUpdate, and the update and logout trackers get only the
     * first track argument. Only the last four PwrdSDK lines are compared, so earlier setup logs
     * don't matter.
     */
    @Test
    public void roleEventsGoToRoleTrackersWithKeptRole() {
        activity.onGameServerLoginSuccess("7", "Hero", "2");
        activity.track("RoleLogin", "a", "b", "c");
        activity.track("RoleLevelUp", "5", null, null);
        activity.track("RoleLogout", "6", null, null);
        activity.track("RoleCreate", "d", "e", "f");
        List<String> sdk = logs("PwrdSDK");
        assertEquals(List.of("trackEventRoleLogin [7, 2, 0, a, b, c]", "trackEventRoleUpdate [7, 2, 0, 5]",
                        "trackEventRoleLogout [7, 2, 0, 6]", "trackEventRoleCreate [7, 2, 0, d, e, f]"),
                sdk.subList(sdk.size() - 4, sdk.size()));
    }

    /**
     * Events outside the role set go to trackEventAD and then to wanmeiTrackEvent, each with an
     * empty map. Tutorial gets its step appended after an underscore (Tutorial_3), while
     * RoleLoginFailed drops its argument.
     */
    @Test
    public void otherEventsGoToBothTrackersWithTutorialStep() {
        activity.track("Tutorial", "3", null, null);
        activity.track("RoleLoginFailed", "3", null, null);
        List<String> sdk = logs("PwrdSDK");
        assertEquals(List.of("trackEventAD [Tutorial_3, {}]", "wanmeiTrackEvent [Tutorial_3, {}]",
                "trackEventAD [RoleLoginFailed, {}]", "wanmeiTrackEvent [RoleLoginFailed, {}]"),
                sdk.subList(sdk.size() - 4, sdk.size()));
    }

    /**
     * Locale.toString gives "zh_CN" for the Chinese locale and "en" for English, which is what the
     * stub logs.
     */
    @Test
    public void setLanguageOneIsChineseElseEnglish() {
        activity.setLanguage(1);
        assertTrue(logs("PwrdSDK").contains("setLanguage [zh_CN]"));
        activity.setLanguage(0);
        assertTrue(logs("PwrdSDK").contains("setLanguage [en]"));
    }

    /**
     * Login comes first so a uid is kept. The query is expected after "?" on a URL that has none,
     * in the order roleid, serverid, uid, and the page opens in-game (true).
     */
    @Test
    public void openUrlAppendsKeptRoleAndUid() throws Exception {
        String uid = login().getString("uid");
        activity.onGameServerLoginSuccess("7", "Hero", "2");
        activity.openUrl("https://example.com/page");
        assertTrue(logs("PwrdSDK").contains(
                "openUrlByGame [https://example.com/page?roleid=7&serverid=2&uid=" + uid + ", true]"));
    }

    /**
     * Both AI Help screens report through JavaCall. The FAQ call is expected to pass the kept role
     * id, role name and server id in that order.
     */
    @Test
    public void aiHelpScreensReportOpening() {
        activity.onGameServerLoginSuccess("7", "Hero", "2");
        activity.openAIHelp();
        assertEquals("openAIHelp onOpenSuccess", lastUnity("JavaCall"));
        activity.openAIHelpFAQS();
        assertEquals("openAIHelpFAQS onOpenSuccess", lastUnity("JavaCall"));
        assertTrue(logs("PwrdSDK").contains("openAIHelpFAQS [7, Hero, 2]"));
    }

    /**
     * Delays are in seconds: 90 must give an alarm at most 90,000 ms ahead, because the time is
     * read after scheduling, and the lower bound leaves 5 s for the calls in between.
     * getNextScheduledAlarm takes the first alarm out of the shadow list, and this test expects it
     * to be the 90 s one, so the later peek finds the 120 s alarm. Sending the operation fires the
     * alarm's intent, and idling the main looper lets it be handled so the notification gets
     * posted.
     */
    @Test
    public void notificationFiresAndOpensGame() throws Exception {
        activity.notification("Energy", "Full again", 90, false);
        activity.notification("Daily", "Come back", 120, true);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        long wait = alarm.triggerAtTime - System.currentTimeMillis();
        assertTrue(wait > 85_000 && wait <= 90_000);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> posted = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, posted.size());
        Notification shown = posted.get(0);
        assertEquals("Energy", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Full again", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.mipmap.app_icon, shown.getSmallIcon().getResId());
        // The tap intent is read from the shadow of the notification's PendingIntent and must
        // target GameMainActivity.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(GameMainActivity.class.getName(), tap.getComponent().getClassName());
        alarms().peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The second notification is expected under id 1.
        assertEquals("Come back", shadowOf(notifications()).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
    }

    /**
     * A negative delay must throw before any alarm is set. A zero delay with repeat true must set
     * an alarm that repeats every AlarmManager.INTERVAL_DAY.
     */
    @Test
    public void notificationRejectsNegativeDelayAndRepeatsDaily() {
        assertThrows(IllegalArgumentException.class, () -> activity.notification("t", "x", -1, false));
        assertNull(alarms().peekNextScheduledAlarm());
        activity.notification("t", "x", 0, true);
        assertEquals(AlarmManager.INTERVAL_DAY, alarms().peekNextScheduledAlarm().interval);
    }

    /**
     * After clearNotification both the posted notification and the repeating alarm must be gone. A
     * new notification still posts afterwards and is expected under id 0 again.
     */
    @Test
    public void clearNotificationCancelsPostedAndScheduled() throws Exception {
        activity.notification("t", "x", 0, true);
        alarms().peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications()).size());
        activity.clearNotification();
        assertEquals(0, shadowOf(notifications()).size());
        assertNull(alarms().peekNextScheduledAlarm());
        activity.notification("t", "y", 0, false);
        alarms().peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("y", shadowOf(notifications()).getNotification(0).extras.getString(Notification.EXTRA_TEXT));
    }

    /**
     * onActivityResult passes on only the request and result codes. In the chain, stop and the
     * start after restart log nothing, while resume logs setNavigationBarVisibility(false) before
     * onResume. The sublist starts at the first onActivityResult line so that calls made during
     * setup are left out.
     */
    @Test
    public void lifecycleIsHandedToSdk() {
        activity.onActivityResult(3, 4, null);
        controller.pause().stop().restart().resume().pause().stop().destroy();
        List<String> sdk = logs("PwrdSDK");
        assertEquals(List.of("onActivityResult [3, 4]", "onPause []", "onRestart []",
                "setNavigationBarVisibility [false]", "onResume []",
                "onPause []", "onDestroy []"), sdk.subList(sdk.indexOf("onActivityResult [3, 4]"), sdk.size()));
    }

    /**
     * The bar is the second child, after the splash image at index 0. Its padding places it 40 px
     * left of and 60 px above the centre: on a 320 px wide screen the left padding is 320 / 2 - 40
     * = 120. It must also have an indeterminate drawable.
     */
    @Test
    public void progressBarSitsNearScreenCentre() {
        UnitySplashSDK.getInstance().SetProgressBar(activity.getUnityPlayer(), activity);
        ProgressBar bar = (ProgressBar) activity.getUnityPlayer().getChildAt(1);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        assertEquals(dm.widthPixels / 2 - 40, bar.getPaddingLeft());
        assertEquals(dm.heightPixels / 2 - 60, bar.getPaddingTop());
        assertNotNull(bar.getIndeterminateDrawable());
    }
}
