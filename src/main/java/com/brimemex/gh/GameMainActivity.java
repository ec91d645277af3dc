/*
 * Connects the Unity game to the PwrdSDK account, tracking, push and help SDK, and hosts the Unity
 * player. Lifecycle events and activity results are forwarded to PwrdSDKUIPlatform, and the SDK is
 * initialised on every onStart. Unity calls the public methods. SDK results return through the
 * callbacks registered in initGlobleSDK and are sent to the Unity object "SDK" with
 * UnitySendMessage. roleId, roleName and serverId are shared state, set by
 * onGameServerLoginSuccess, and uid is set on SDK login; tracking, openUrl and the help screens
 * read them, so the role login should be reported first.
 */
package com.brimemex.gh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pmtteam.pmt;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.wanmei.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.wanmei.pwrdsdk_lib.PwrdSDKGamePlatform;
import com.wanmei.pwrdsdk_lib.PwrdSDKUIPlatform;
import com.wanmei.pwrdsdk_lib.bean.DeviceToken;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android平台原生与Unity交互
 */

public class GameMainActivity extends UnityPlayerActivity {
    private Context mContext;
    public static Activity mActivity;

    private String uid, roleId, roleName, serverId;

    private TrackEvent trackEvent;
    private LocalNotification localNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so it comes before the base activity's own setup.
        pmt.Start(this);

        super.onCreate(savedInstanceState);
        mContext = this;

        trackEvent = new TrackEvent();
        localNotification = new LocalNotification();

        logToConsole("onCreate");

        // mActivity must be set, and super.onCreate must have run, before the splash call below,
        // because UnitySplashSDK casts this activity and reads its Unity player.
        mActivity = this;
        UnitySplashSDK.getInstance().onCreate(mActivity);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 先初始化一下网络SDK
        initGlobleSDK();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class handles the result first, then the SDK receives the same request code,
        // result code and data.
        PwrdSDKUIPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PwrdSDKUIPlatform.getInstance().onDestroy(mContext);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PwrdSDKUIPlatform.getInstance().onRestart(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PwrdSDKUIPlatform.getInstance().onPause(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PwrdSDKUIPlatform.getInstance().onResume(mContext);
    }


    /**
     * Exposes the base class's protected Unity player so UnitySplashSDK can add and remove views
     * on it.
     */
    public UnityPlayer getUnityPlayer() {
        return mUnityPlayer;
    }

    //===================================与U3D交互=======================================
    /**
     * 1. 隐藏启动背景
     */
    public void hideSplash() {
        // Unity calls this once loading is done; the splash image is then removed on the UI
        // thread.
        UnitySplashSDK.getInstance().onHideSplash();
    }


    /**
     * Registers three callback objects: init finish goes to onSDKInit, login success and failure
     * go to onSDKLoginSuccess and onSDKLoginFailed, and logout success goes to onSDKLogoutSuccess.
     * Login cancel, privacy refusal and logout failure have empty bodies, so Unity is told nothing
     * in those cases.
     */
    private void initGlobleSDK() {
        PwrdSDKUIPlatform.getInstance().setNavigationBarVisibility(false);
        PwrdSDKUIPlatform.getInstance().initPwrd(this,

                new IPwrdSdkAPICallback.IPwrdInitCallback() {

                    @Override
                    public void finish() {
                        //初始化完毕
                        onSDKInit();
                        logToConsole("initGlobleSDK finish");


                    }
                }, new IPwrdSdkAPICallback.IPwrdLoginCallback() {

                    @Override
                    public void onLoginSuccess(String accessId, String accessToken, String identity) {
                        //登录成功回调
                        logToConsole("initGlobleSDK onLoginSuccess uid = " + accessId + " loginMethod = " + identity);

                        onSDKLoginSuccess(accessId, accessToken);
                    }

                    @Override
                    public void onLoginCancel() {
                        //取消登录
                    }

                    @Override
                    public void onLoginFail(int error_code, String msg, String identity) {
                        //登录失败回调
                        logToConsole("nottick initGlobleSDK onLoginFail code = " + error_code + " message = " + msg + " loginMethod = " + identity);
                        onSDKLoginFailed(error_code, msg);
                    }

                    @Override
                    public void onDisagreePrivacy() {

                    }

                }, new IPwrdSdkAPICallback.IPwrdLogoutCallback() {

                    @Override
                    public void onLogoutSuccess(String accessId) {
                        //登出成功，在这里登出Game的登录
                        onSDKLogoutSuccess();
                    }

                    @Override
                    public void onLogoutFail(int errorCode, String errorMsg) {
                        //登出失败回调
                    }
                }
        );
    }

    /**
     * 3. 登录游戏
     */

    public void loginGame() {
        // Chooses the login path by the device token list. An empty list starts a guest login, and
        // any token shows the SDK login view. Either way the result arrives through the login
        // callback from initGlobleSDK, which must already have run. On failure or privacy refusal
        // this only logs.
        PwrdSDKGamePlatform.getInstance().getDeviceTokens(mContext, new IPwrdSdkAPICallback.IPwrdGetDeviceTokenCallback() {
            @Override
            public void onGetSuccess(List<DeviceToken> list) {
                if (list.size() == 0) {
                    PwrdSDKGamePlatform.getInstance().guestLoginByGame(mContext);
                    logToConsole("login by guest ");
                } else {
                    PwrdSDKUIPlatform.getInstance().loginByPwrdView(mContext);
                }
            }

            @Override
            public void onGetFail() {
//                游戏内处理
                logToConsole("getDeviceTokens  fail ");

            }

            @Override
            public void onDisagreePrivacy() {
//                游戏内处理
                logToConsole("onDisagreePrivacy ");
            }

        });
    }


    public void openUserCenter() {
        // Only a successful open is reported to Unity, as "openUserCenter onOpenSuccess" through
        // JavaCall; a failure sends nothing.
        PwrdSDKUIPlatform.getInstance().userCenterByPwrdView(mContext, new IPwrdSdkAPICallback.IPwrdOpenUserCenterCallback() {
            @Override
            public void onOpenSuccess() {
                // 用户中心打开成功
                sendToUnity("openUserCenter onOpenSuccess");
            }

            @Override
            public void onOpenFail() {
                // 用户中心打开失败
            }
        });

    }


    /**
     * The four role events go to their own SDK calls with the stored roleId and serverId and a
     * fixed "0". RoleLogin and RoleCreate pass all three params, while RoleLevelUp and RoleLogout
     * pass only param1. Any other id, RoleLoginFailed included, goes to both the ad tracker and
     * wanmeiTrackEvent. A null eventId throws at the first equals.
     */
    public void track(String eventId, String param1, String param2, String param3) {

        if (eventId.equals(TrackEvent.EventID.RoleLogin)) {
            PwrdSDKUIPlatform.getInstance().trackEventRoleLogin(mContext, roleId, serverId, "0", param1, param2, param3);
        } else if (eventId.equals(TrackEvent.EventID.RoleLevelUp)) {
            PwrdSDKUIPlatform.getInstance().trackEventRoleUpdate(mContext, roleId, serverId, "0", param1);
        } else if (eventId.equals(TrackEvent.EventID.RoleLogout)) {
            PwrdSDKUIPlatform.getInstance().trackEventRoleLogout(mContext, roleId, serverId, "0", param1);
        } else if (eventId.equals(TrackEvent.EventID.RoleCreate)) {
            PwrdSDKUIPlatform.getInstance().trackEventRoleCreate(mContext, roleId, serverId, "0", param1, param2, param3);
        } else {
            //埋点
            if (eventId.equals(TrackEvent.EventID.Tutorial)) {
                // The step is joined into the id, e.g. "Tutorial" with param1 "3" is tracked as
                // "Tutorial_3".
                eventId += "_" + param1;
            }
            trackEvent.trackEventAD(mContext, eventId);
            trackEvent.wanmeiTrackEvent(mContext, eventId);
        }
    }

    /**
     * 单语言的语言修改
     *
     * @param languageType 1 中文  其他 英语
     */
    public void setLanguage(int languageType) {
        // Only 1 selects simplified Chinese; 0, 2 or any other value selects English.
        if (languageType == 1) {
            PwrdSDKUIPlatform.getInstance().setLanguage(mContext, Locale.SIMPLIFIED_CHINESE);
        } else {
            PwrdSDKUIPlatform.getInstance().setLanguage(mContext, Locale.ENGLISH);
        }
        logToConsole("setLanguage " + languageType);
    }

    /**
     * @param baseUrl 基础url，角色、服务器和用户参数以?参数拼接在后面
     */
    public void openUrl(String baseUrl) {

        // With roleId "r1", serverId "s2" and uid "u3" this appends
        // "?roleid=r1&serverid=s2&uid=u3". The values are not URL-encoded, and a field not yet set
        // appears as "null". baseUrl must carry no query of its own, since a second "?" would be
        // added.
        String openUrl = baseUrl + String.format("?roleid=%s&serverid=%s&uid=%s", roleId, serverId, uid);

        PwrdSDKUIPlatform.getInstance().openUrlByGame(this, openUrl, true);
    }

    /**
     * 打开AiHelp(Elva)客服界面
     */


    public void openAIHelp() {
        //Elva客服
        PwrdSDKUIPlatform.getInstance().openAIHelpElva(this, String.valueOf(roleId), roleName, String.valueOf(serverId),
                new IPwrdSdkAPICallback.IOpenAIHelpCallback() {
                    // Both outcomes are sent to Unity through JavaCall. Unlike openAIHelpFAQS, the
                    // call passes roleId and serverId through String.valueOf, so an unset field
                    // arrives as the text "null".
                    @Override
                    public void onOpenSuccess() {
                        sendToUnity("openAIHelp onOpenSuccess");
                    }

                    @Override
                    public void onOpenFail() {
                        sendToUnity("openAIHelp onOpenFail");

                    }
                });
    }

    /**
     * 直接打开FAQS界面
     */
    public void openAIHelpFAQS() {
        // roleId, roleName and serverId are passed as stored, so they are null until
        // onGameServerLoginSuccess has run.
        PwrdSDKUIPlatform.getInstance().openAIHelpFAQS(this, roleId, roleName, serverId, new IPwrdSdkAPICallback.IOpenAIHelpCallback() {
            @Override
            public void onOpenSuccess() {
                sendToUnity("openAIHelpFAQS onOpenSuccess");
            }

            @Override
            public void onOpenFail() {
                sendToUnity("openAIHelpFAQS onOpenFail");
            }
        });
    }

    public void notification(String title, String text, int delaySec, boolean repeat) {
        // A negative delaySec makes showNotification throw IllegalArgumentException.
        localNotification.showNotification(title, text, delaySec, repeat);
    }

    public void clearNotification() {
        localNotification.clearNotification();
    }

    //===================================与网络SDK交互=======================================

    /**
     * 2.1 角色登陆成功，需要将最新的角色信息，手动设置到SDK,请记得每次角色登录成功，Game上报相应的信息给SDK
     */

    public void onGameServerLoginSuccess(String roleId, String roleName, String serverId) {
        // These fields feed track, openUrl, both help screens and the push registration below, so
        // this must be called after each role login.
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;

        PwrdSDKUIPlatform.getInstance().registerPwrdPush(mContext, this.roleId, this.serverId);
    }

    //======================与U3D交互方法======================


    /**
     * 3.网络SDK初始化完毕回调
     */

    private void onSDKInit() {
        // The Unity method name here starts with lowercase "on", unlike the "OnSDK..." messages
        // below; the receiving method must match exactly.
        UnityPlayer.UnitySendMessage("SDK", "onSDKInit", "onSDKInit");
    }


    /**
     * 4.网络SDK登录成功回调
     *
     * @params uid 用户ID
     * @params token 用户token
     */
    private void onSDKLoginSuccess(String uid, String token) {
        // uid is kept for openUrl.
        this.uid = uid;
        // udid is read from the map under the key "udid" and cast to String.
        String udid = (String) PwrdSDKUIPlatform.getInstance().getDFUniqueIDs(mContext).get("udid");

        // Produces e.g. {"uid":"...","token":"...","appId":"...","udid":"..."}; putOpt skips a
        // null value, so a missing udid leaves its key out.
        JSONObject obj = new JSONObject();
        try {
            obj.putOpt("uid", uid);
            obj.putOpt("token", token);
            obj.putOpt("appId", getString(R.string.appId));
            obj.putOpt("udid", udid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage("SDK", "OnSDKLoginSuccess", obj.toString());
    }


    private void onSDKLoginFailed(int error_code, String msg) {

        JSONObject obj = new JSONObject();
        try {
            // The message text goes under the key "token", not "msg", e.g. code 101 with msg "x"
            // sends {"code":101,"token":"x"}.
            obj.putOpt("code", error_code);
            obj.putOpt("token", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage("SDK", "OnSDKLoginFailed", obj.toString());

    }

    /**
     * 5.网络SDK登出回调
     * 具体内容根据需求来，这里登出Game
     */
    private void onSDKLogoutSuccess() {
        UnityPlayer.UnitySendMessage("SDK", "OnSDKLogoutSuccess", "OnSDKLogoutSuccess");
    }

    //=====================================通用方法============================

    /**
     * log
     *
     * @param msg 需要写log的消息
     */
    private void logToConsole(String msg) {
        // Every log line uses the verbose level and the tag "nottick".
        Log.v("nottick", msg);
    }


    /**
     * 将消息转发回Unity
     *
     * @param msg
     */
    private void sendToUnity(final String msg) {
        // Every plain-string reply to Unity, such as the help and user-center results, goes to the
        // method JavaCall on the object "SDK".
        UnityPlayer.UnitySendMessage("SDK", "JavaCall", msg);
    }

}
