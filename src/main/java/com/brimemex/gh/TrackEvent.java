package com.brimemex.gh;

import android.content.Context;

import com.wanmei.pwrdsdk_lib.PwrdSDKUIPlatform;

import java.util.HashMap;

/**
* 用来埋点的
*/
public class TrackEvent {
    /**
     * 基础埋点信息
     */
    public static final class EventID {

        /**
         * 角色创建
         */
        public static final String RoleCreate = "RoleCreate";

        /**
         * 角色登录
         */
        public static final String RoleLogin = "RoleLogin";

        /**
         * 角色登出
         */
        public static final String RoleLogout = "RoleLogout";

        /**
         * 角色登录失败
         */
        public static final String RoleLoginFailed = "RoleLoginFailed";

        /**
         * 角色升级
         */
        public static final String RoleLevelUp = "RoleLevelUp";

        /**
         * Tutorial step. GameMainActivity appends "_" and the step to the event id.
         */
        public static final String Tutorial = "Tutorial";

    }

    /**
     * 广告埋点
     *
     * @param context 上下文
     * @param eventID 事件ID  @see EventID
     */
    public void trackEventAD(Context context, String eventID) {
        // The params map is empty, so the event carries only its id. The same holds for
        // wanmeiTrackEvent.
        HashMap<String, Object> params = new HashMap<>();
        PwrdSDKUIPlatform.getInstance().trackEventAD(context, eventID, params);
    }

    /**
     * wanmei埋点
     *
     * @param context
     * @param eventID
     */
    public void wanmeiTrackEvent(Context context, String eventID) {
        HashMap<String, String> params = new HashMap<>();
        PwrdSDKUIPlatform.getInstance().wanmeiTrackEvent(context, eventID, params);
    }
}
