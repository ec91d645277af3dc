// Stand-in for the account SDK's device token: an account kept on the device.
package com.wanmei.pwrdsdk_lib.bean;

public class DeviceToken {
    public final String uid;
    public final String token;

    public DeviceToken(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }
}
