package bian.sheng.san;

import android.app.Application;

import java.io.File;

public class App extends Application {

    /**
     * The backend's base URL: the Java system property api.baseUrl, else the address the app names.
     */
    public static final String BASE_URL = System.getProperty("api.baseUrl", "http://203.0.113.10/");

    private static App context;

    public static App getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    /**
     * Where saved and recorded audio goes; the folder exists on return.
     */
    public String getAudioPath() {
        return folder(new File(getExternalFilesDir(null), "audio"));
    }

    public String getCacheTempPath() {
        return folder(new File(getCacheDir(), "temp"));
    }

    private static String folder(File file) {
        file.mkdirs();
        return file.getAbsolutePath();
    }
}
