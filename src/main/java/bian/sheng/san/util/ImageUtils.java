package bian.sheng.san.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtils {

    /**
     * Local date and time to the millisecond for file names, e.g. 20240102_030405678.
     */
    public static String getTimeStamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date());
    }

    /**
     * The app's one media-scan routine lives in MediaUtils.
     */
    public static void refreshSystemMedia(Context context, String path) {
        MediaUtils.refreshSystemMedia(context, path);
    }
}
