// Stand-in for the account, tracking, push and customer-service SDK. Calls that only report log
// what they were given under the tag "PwrdSDK"; screens that open answer their callback.
package com.wanmei.pwrdsdk_lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class PwrdSDKUIPlatform {
    private static final PwrdSDKUIPlatform instance = new PwrdSDKUIPlatform();

    /** Kept by initPwrd; a test may call them to play answers that no call produces. */
    public IPwrdSdkAPICallback.IPwrdLoginCallback loginCallback;
    public IPwrdSdkAPICallback.IPwrdLogoutCallback logoutCallback;

    public static PwrdSDKUIPlatform getInstance() {
        return instance;
    }

    private static void log(String call, Object... args) {
        Log.i("PwrdSDK", call + " " + Arrays.toString(args));
    }

    public void initPwrd(Activity activity, IPwrdSdkAPICallback.IPwrdInitCallback initCallback,
                         IPwrdSdkAPICallback.IPwrdLoginCallback loginCallback,
                         IPwrdSdkAPICallback.IPwrdLogoutCallback logoutCallback) {
        this.loginCallback = loginCallback;
        this.logoutCallback = logoutCallback;
        initCallback.finish();
    }

    /** The login view: logs in the account of the device token kept on the device. */
    public void loginByPwrdView(Context context) {
        SharedPreferences kept = PwrdSDKGamePlatform.kept(context);
        log("loginByPwrdView");
        loginCallback.onLoginSuccess(kept.getString("uid", null), kept.getString("token", null), "pwrd");
    }

    public Map<String, String> getDFUniqueIDs(Context context) {
        SharedPreferences kept = PwrdSDKGamePlatform.kept(context);
        if (!kept.contains("udid")) {
            kept.edit().putString("udid", UUID.randomUUID().toString()).apply();
        }
        Map<String, String> ids = new HashMap<>();
        ids.put("udid", kept.getString("udid", null));
        return ids;
    }

    public void userCenterByPwrdView(Context context, IPwrdSdkAPICallback.IPwrdOpenUserCenterCallback callback) {
        log("userCenterByPwrdView");
        callback.onOpenSuccess();
    }

    public void openAIHelpElva(Activity activity, String roleId, String roleName, String serverId,
                               IPwrdSdkAPICallback.IOpenAIHelpCallback callback) {
        log("openAIHelpElva", roleId, roleName, serverId);
        callback.onOpenSuccess();
    }

    public void openAIHelpFAQS(Activity activity, String roleId, String roleName, String serverId,
                               IPwrdSdkAPICallback.IOpenAIHelpCallback callback) {
        log("openAIHelpFAQS", roleId, roleName, serverId);
        callback.onOpenSuccess();
    }

    public void setNavigationBarVisibility(boolean visible) {
        log("setNavigationBarVisibility", visible);
    }

    public void trackEventRoleLogin(Context context, String roleId, String serverId, String roleLevel,
                                    String param1, String param2, String param3) {
        log("trackEventRoleLogin", roleId, serverId, roleLevel, param1, param2, param3);
    }

    public void trackEventRoleCreate(Context context, String roleId, String serverId, String roleLevel,
                                     String param1, String param2, String param3) {
        log("trackEventRoleCreate", roleId, serverId, roleLevel, param1, param2, param3);
    }

    public void trackEventRoleUpdate(Context context, String roleId, String serverId, String roleLevel, String param1) {
        log("trackEventRoleUpdate", roleId, serverId, roleLevel, param1);
    }

    public void trackEventRoleLogout(Context context, String roleId, String serverId, String roleLevel, String param1) {
        log("trackEventRoleLogout", roleId, serverId, roleLevel, param1);
    }

    public void trackEventAD(Context context, String eventId, Map<String, Object> params) {
        log("trackEventAD", eventId, params);
    }

    public void wanmeiTrackEvent(Context context, String eventId, Map<String, String> params) {
        log("wanmeiTrackEvent", eventId, params);
    }

    public void registerPwrdPush(Context context, String roleId, String serverId) {
        log("registerPwrdPush", roleId, serverId);
    }

    public void setLanguage(Context context, Locale locale) {
        log("setLanguage", locale);
    }

    public void openUrlByGame(Activity activity, String url, boolean inGame) {
        log("openUrlByGame", url, inGame);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult", requestCode, resultCode);
    }

    public void onPause(Context context) {
        log("onPause");
    }

    public void onResume(Context context) {
        log("onResume");
    }

    public void onRestart(Context context) {
        log("onRestart");
    }

    public void onDestroy(Context context) {
        log("onDestroy");
    }
}
