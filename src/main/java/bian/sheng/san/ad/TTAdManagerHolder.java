package bian.sheng.san.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import bian.sheng.san.App;
import bian.sheng.san.R;

/**
 * Starts the ad SDK with the config's app id and the user's personalised-ads choice.
 */
public class TTAdManagerHolder {

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(TTAdSdk.Callback callback) {
        TTAdSdk.init(App.getContext(), new TTAdConfig.Builder()
                .appId(AdConfig.getAdAppId())
                .appName(App.getContext().getString(R.string.app_name))
                .personalRecommend(getNoticeState())
                .build(), callback);
    }

    // The personalised-recommendation choice, kept in the app's preferences: on until turned off.
    public static boolean getNoticeState() {
        return App.getContext().getSharedPreferences("ad_settings", Context.MODE_PRIVATE).getBoolean("notice", true);
    }

    public static void updateNotice(boolean open) {
        App.getContext().getSharedPreferences("ad_settings", Context.MODE_PRIVATE).edit().putBoolean("notice", open).apply();
    }
}
