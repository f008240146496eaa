/*
 * Reads the screen size from the context's display metrics, in pixels or, through px2dip, in dp.
 */
package bian.sheng.san.ad;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes for the ad slots.
 */
public class UIUtils {

    public static int getScreenWidthInPx(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        return px2dip(context, getScreenWidthInPx(context));
    }

    /**
     * Divides by the density factor: 1080 px at density 3.0 gives 360 dp.
     */
    public static float px2dip(Context context, float pxValue) {
        return pxValue / metrics(context).density;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
