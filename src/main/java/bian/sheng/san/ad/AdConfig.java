/*
 * Holds the ad settings as static fields shared by the whole process. AdActivity and
 * TTAdManagerHolder read them through the getters. A code id left empty makes AdActivity skip that
 * slot, and an empty video id skips the video.
 */
package bian.sheng.san.ad;

/**
 * The ad settings of this run: built-in values until LauncherActivity applies the backend's config.
 */
public class AdConfig {

    /**
     * When true, AdActivity shows no video or express ad; the video step calls its close callback
     * at once.
     */
    public static boolean adDisable = false;
    public static int vacation = 0;
    public static int adMode = 0;
    public static boolean isShowSplashAd = true;
    /**
     * When false, the video step is skipped and its close callback runs immediately.
     */
    public static boolean isShowVideoAd = true;
    public static String UmengId = "umeng-app-key";
    public static String AppRecordNumber = "";

    /**
     * Passed by TTAdManagerHolder.init to the ad SDK as its app id.
     */
    private static String adAppId = "";
    private static String splashCodeId = "";
    private static String videoCodeId = "";
    private static String dialogCodeId = "";
    private static String bannerCodeId = "";
    private static String feedCodeId = "";
    private static String bannerCodeId_600x150 = "";
    private static String splashCodeId_other = "";
    /**
     * Kept as a string; "0" is the default.
     */
    private static String showCaptcha = "0";

    public static String getAdAppId() {
        return adAppId;
    }

    public static void setAdAppId(String adAppId) {
        AdConfig.adAppId = adAppId;
    }

    public static String getSplashCodeId() {
        return splashCodeId;
    }

    public static void setSplashCodeId(String splashCodeId) {
        AdConfig.splashCodeId = splashCodeId;
    }

    public static String getVideoCodeId() {
        return videoCodeId;
    }

    public static void setVideoCodeId(String videoCodeId) {
        AdConfig.videoCodeId = videoCodeId;
    }

    public static void setDialogCodeId(String dialogCodeId) {
        AdConfig.dialogCodeId = dialogCodeId;
    }

    public static String getBannerCodeId() {
        return bannerCodeId;
    }

    public static void setBannerCodeId(String bannerCodeId) {
        AdConfig.bannerCodeId = bannerCodeId;
    }

    public static String getFeedCodeId() {
        return feedCodeId;
    }

    public static void setFeedCodeId(String feedCodeId) {
        AdConfig.feedCodeId = feedCodeId;
    }

    public static void setBannerCodeId_600x150(String bannerCodeId_600x150) {
        AdConfig.bannerCodeId_600x150 = bannerCodeId_600x150;
    }

    public static void setSplashCodeId_other(String splashCodeId_other) {
        AdConfig.splashCodeId_other = splashCodeId_other;
    }

    public static String getShowCaptcha() {
        return showCaptcha;
    }

    /**
     * A config without the field keeps the captcha off.
     */
    public static void setShowCaptcha(String showCaptcha) {
        // Only null becomes "0"; an empty or any other string is stored as given.
        AdConfig.showCaptcha = showCaptcha == null ? "0" : showCaptcha;
    }
}
