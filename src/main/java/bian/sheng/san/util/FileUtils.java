package bian.sheng.san.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class FileUtils {

    private static final Random RANDOM = new Random();

    /**
     * A file name without extension: the local time and four random digits, e.g.
     * 20240102_030405_4821.
     */
    public static String getRandomFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_" + (1000 + RANDOM.nextInt(9000));
    }

    /**
     * Deletes the file if there is one; a null path does nothing.
     */
    public static void delFile(String path) {
        if (path == null) return;
        File file = new File(path);
        if (file.isFile()) file.delete();
    }
}
