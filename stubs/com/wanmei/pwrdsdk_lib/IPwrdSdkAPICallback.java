// Stand-in for the account SDK's callback types, with the members that the game implements.
package com.wanmei.pwrdsdk_lib;

import com.wanmei.pwrdsdk_lib.bean.DeviceToken;

import java.util.List;

public interface IPwrdSdkAPICallback {
    interface IPwrdInitCallback {
        void finish();
    }

    interface IPwrdLoginCallback {
        void onLoginSuccess(String accessId, String accessToken, String identity);

        void onLoginCancel();

        void onLoginFail(int errorCode, String msg, String identity);

        void onDisagreePrivacy();
    }

    interface IPwrdLogoutCallback {
        void onLogoutSuccess(String accessId);

        void onLogoutFail(int errorCode, String errorMsg);
    }

    interface IPwrdGetDeviceTokenCallback {
        void onGetSuccess(List<DeviceToken> list);

        void onGetFail();

        void onDisagreePrivacy();
    }

    interface IPwrdOpenUserCenterCallback {
        void onOpenSuccess();

        void onOpenFail();
    }

    interface IOpenAIHelpCallback {
        void onOpenSuccess();

        void onOpenFail();
    }
}
