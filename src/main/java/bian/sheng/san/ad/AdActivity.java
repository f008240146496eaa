package bian.sheng.san.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import bian.sheng.san.base.BaseActivity;

/**
 * An activity that shows the config's ads: a video before a paid-for step, feed and banner ads in
 * containers. When no ad comes, the step goes on at once and the containers stay hidden.
 */
public abstract class AdActivity extends BaseActivity {

    /**
     * When the last video was watched (ms); with onlyOneVideo, one video a launch is enough.
     */
    public static long lastWatchVideo = 0;
    public static long lastShowDialog = 0;
    public static boolean onlyOneVideo = true;

    public void showVideoAd() {
        showVideoAd(this, this::adCloseCallBack);
    }

    /**
     * Called when the video closes, or at once when none is shown.
     */
    protected void adCloseCallBack() {
    }

    public void showFeedAd(FrameLayout container) {
        showExpressAd(this, container, AdConfig.getFeedCodeId());
    }

    public void showSecondPageAd_TwoBanner(FrameLayout banner, ViewGroup banner2) {
        showExpressAd(this, banner, AdConfig.getBannerCodeId());
        showExpressAd(this, banner2, AdConfig.getBannerCodeId());
    }

    static void showVideoAd(Activity activity, Runnable onClose) {
        if (AdConfig.adDisable || !AdConfig.isShowVideoAd || TextUtils.isEmpty(AdConfig.getVideoCodeId())
                || (onlyOneVideo && lastWatchVideo != 0)) {
            onClose.run();
            return;
        }
        AdSlot slot = new AdSlot.Builder().setCodeId(AdConfig.getVideoCodeId()).build();
        TTAdManagerHolder.get().createAdNative(activity).loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                onClose.run();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                lastWatchVideo = System.currentTimeMillis();
                ad.setFullScreenVideoAdInteractionListener(onClose::run);
                ad.showFullScreenVideoAd(activity);
            }
        });
    }

    static void showExpressAd(Activity activity, ViewGroup container, String codeId) {
        if (container == null) return;
        container.setVisibility(View.GONE);
        if (AdConfig.adDisable || TextUtils.isEmpty(codeId)) return;
        AdSlot slot = new AdSlot.Builder().setCodeId(codeId).build();
        TTAdManagerHolder.get().createAdNative(activity).loadNativeExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads.isEmpty()) return;
                container.removeAllViews();
                container.addView(ads.get(0).getExpressAdView());
                container.setVisibility(View.VISIBLE);
                ads.get(0).render();
            }
        });
    }
}
