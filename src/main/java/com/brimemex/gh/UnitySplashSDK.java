/*
 * Shows a full-screen loading image over the Unity player from activity creation until the game
 * asks to hide it, and can also add a tinted spinner. A single instance is created lazily under a
 * class lock. bgView is the state shared by show and hide: null means no image is on screen.
 */
package com.brimemex.gh;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.unity3d.player.UnityPlayer;

public class UnitySplashSDK {
    private static UnitySplashSDK mInstance;
    private ImageView bgView = null;

    //转圈条
    private ProgressBar barShow = null;

    private UnityPlayer mUnityPlayer = null;

    public static UnitySplashSDK getInstance() {
        if (mInstance == null) {
            synchronized (UnitySplashSDK.class) {
                if (mInstance == null) {
                    mInstance = new UnitySplashSDK();
                }
            }
        }
        return mInstance;
    }

    public void onCreate(Activity activity) {
        // The cast requires a GameMainActivity, and it must run after its super.onCreate so the
        // player exists.
        mUnityPlayer = ((GameMainActivity) activity).getUnityPlayer();
        // 显示背景图
        onShowSplash(activity);
    }

    void onShowSplash(Activity activity) {
        // Prevents a second image while one is shown.
        if (bgView != null) {
            return;
        }
        try {
            bgView = new ImageView(UnityPlayer.currentActivity);

            // 启动背景图
            bgView.setBackgroundResource(R.drawable.app_loading);

            bgView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // 添加到Unity的布局
            mUnityPlayer.addView(bgView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Centres a large spinner with padding, e.g. on 1080x1920 pixels the padding is 500 left and
     * 900 top.
     */
    public void SetProgressBar(UnityPlayer unityPlayer, Activity activity) {
        barShow = new ProgressBar(UnityPlayer.currentActivity, null, android.R.attr.progressBarStyleLarge);

        // 更改转圈的颜色
        Drawable drawable = barShow.getIndeterminateDrawable();
        // Tints the spinner's indeterminate drawable with the app's white1 color.
        DrawableCompat.setTint(drawable, ContextCompat.getColor(unityPlayer.getContext(), R.color.white1));
        barShow.setIndeterminateDrawable(drawable);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        barShow.setLayoutParams(layoutParams);
        //定位转圈圈的位置
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int halfWidth = dm.widthPixels / 2;
        int halfHeight = dm.heightPixels / 2;

        barShow.setPadding(halfWidth - 40, halfHeight - 60, 0, 0);
        unityPlayer.addView(barShow);
    }

    /**
     * 隐藏启动图
     */
    public void onHideSplash() {
        // Any exception is caught and printed, so a failed hide never reaches the caller.
        try {
            if (bgView != null) {
                // 在主线程中执行
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Removal runs on the UI thread. bgView is cleared inside the runnable, so
                        // a later onShowSplash may add the image again.
                        mUnityPlayer.removeView(bgView);
                        bgView = null;
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
