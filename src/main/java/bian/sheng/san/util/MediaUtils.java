package bian.sheng.san.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.util.Locale;

public class MediaUtils {

    /**
     * Milliseconds as HH:mm:ss, e.g. 3725000 gives 01:02:05.
     */
    public static String formatTime(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Lets the system media library scan a saved file, so other apps and the picker find it.
     */
    public static void refreshSystemMedia(Context context, String path) {
        if (context == null || path == null) return;
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
