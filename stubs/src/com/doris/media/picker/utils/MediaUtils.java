// Stand-in for the media picker library's MediaUtils: removes an audio file's MediaStore entry.
package com.doris.media.picker.utils;

import android.content.Context;
import android.provider.MediaStore;

public class MediaUtils {

    public static void deleteAudio(Context context, String path) {
        if (context == null || path == null) return;
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.DATA + "=?", new String[]{path});
    }
}
