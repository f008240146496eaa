package bian.sheng.san.ad;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import bian.sheng.san.base.BaseFragment;

/**
 * A fragment that shows ads as AdActivity does.
 */
public abstract class AdFragment extends BaseFragment {

    public void showVideoAd() {
        AdActivity.showVideoAd(requireActivity(), this::fragmentAdClose);
    }

    /**
     * Called when the video closes, or at once when none is shown.
     */
    protected void fragmentAdClose() {
    }

    public void showFeedAd(FrameLayout container) {
        AdActivity.showExpressAd(requireActivity(), container, AdConfig.getFeedCodeId());
    }

    public void showSecondPageAd_TwoBanner(FrameLayout banner, ViewGroup banner2) {
        AdActivity.showExpressAd(requireActivity(), banner, AdConfig.getBannerCodeId());
        AdActivity.showExpressAd(requireActivity(), banner2, AdConfig.getBannerCodeId());
    }
}
