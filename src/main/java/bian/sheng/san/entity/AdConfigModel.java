/*
 * Carries the ad and launch settings the backend returns: ad ids per placement, a string per store
 * name, integer switches and a captcha flag. It has no logic and no setters or constructor, so the
 * private fields can only be filled by reflection, and each field name has to equal its key in the
 * answer, including the underscored bannerCodeId_600x150 and splashCodeId_other. Callers only read
 * the values.
 */
package bian.sheng.san.entity;

/**
 * The backend's answer to api/queryAdIdByPackage.
 */
public class AdConfigModel {
    /**
     * A key missing from the answer leaves its field at the Java default, 0 for the int fields and
     * null for the String fields, so readers must handle both.
     */
    private int code;
    private int status;
    private String adAppId;
    private String splashCodeId;
    private String videoCodeId;
    private String dialogCodeId;
    private String bannerCodeId;
    private String feedCodeId;
    private String bannerCodeId_600x150;
    private String splashCodeId_other;
    /**
     * Kept as a string, not a number: the captcha test turns the answer's value from "0" into "1"
     * to make the launcher show its slider.
     */
    private String showCaptcha;
    private String honor;
    private String xiaomi;
    private String huawei;
    private String oppo;
    private String vivo;
    private String baidu;
    private String three;
    private String tencent;
    private int closeAd;
    private int vacation;
    private int adMode;
    private int isShowSplashAd;
    private int isShowVideoAd;
    private String umengId;
    private String recordNumber;

    public int getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public String getAdAppId() {
        return adAppId;
    }

    public String getSplashCodeId() {
        return splashCodeId;
    }

    public String getVideoCodeId() {
        return videoCodeId;
    }

    public String getDialogCodeId() {
        return dialogCodeId;
    }

    public String getBannerCodeId() {
        return bannerCodeId;
    }

    public String getFeedCodeId() {
        return feedCodeId;
    }

    public String getBannerCodeId_600x150() {
        return bannerCodeId_600x150;
    }

    public String getSplashCodeId_other() {
        return splashCodeId_other;
    }

    public String getShowCaptcha() {
        return showCaptcha;
    }

    public String getHonor() {
        return honor;
    }

    public String getXiaomi() {
        return xiaomi;
    }

    public String getHuawei() {
        return huawei;
    }

    public String getOppo() {
        return oppo;
    }

    public String getVivo() {
        return vivo;
    }

    public String getBaidu() {
        return baidu;
    }

    public String getThree() {
        return three;
    }

    public String getTencent() {
        return tencent;
    }

    public int getCloseAd() {
        return closeAd;
    }

    public int getVacation() {
        return vacation;
    }

    public int getAdMode() {
        return adMode;
    }

    public int getIsShowSplashAd() {
        return isShowSplashAd;
    }

    public int getIsShowVideoAd() {
        return isShowVideoAd;
    }

    public String getUmengId() {
        return umengId;
    }

    public String getRecordNumber() {
        return recordNumber;
    }
}
