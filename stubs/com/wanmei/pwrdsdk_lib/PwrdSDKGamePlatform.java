// Stand-in for the account SDK's game-side login: device tokens kept on the device, guest accounts.
package com.wanmei.pwrdsdk_lib;

import android.content.Context;
import android.content.SharedPreferences;

import com.wanmei.pwrdsdk_lib.bean.DeviceToken;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PwrdSDKGamePlatform {
    private static final PwrdSDKGamePlatform instance = new PwrdSDKGamePlatform();

    public static PwrdSDKGamePlatform getInstance() {
        return instance;
    }

    static SharedPreferences kept(Context context) {
        return context.getSharedPreferences("pwrdsdk", Context.MODE_PRIVATE);
    }

    public void getDeviceTokens(Context context, IPwrdSdkAPICallback.IPwrdGetDeviceTokenCallback callback) {
        List<DeviceToken> list = new ArrayList<>();
        SharedPreferences kept = kept(context);
        if (kept.contains("uid")) {
            list.add(new DeviceToken(kept.getString("uid", null), kept.getString("token", null)));
        }
        callback.onGetSuccess(list);
    }

    /** Makes a guest account, keeps its device token and answers the login callback of initPwrd. */
    public void guestLoginByGame(Context context) {
        String uid = "guest-" + UUID.randomUUID();
        String token = UUID.randomUUID().toString();
        kept(context).edit().putString("uid", uid).putString("token", token).apply();
        PwrdSDKUIPlatform.getInstance().loginCallback.onLoginSuccess(uid, token, "guest");
    }
}
