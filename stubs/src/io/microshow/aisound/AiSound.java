// Stand-in for AiSound (io.microshow.aisound), the voice-effect library: renders the eight effects
// (0 原声 1 萝莉 2 大叔 3 惊悚 4 搞怪 5 空灵 6 合唱团 7 颤音) of a WAV with ffmpeg's audio filters and plays
// the result through MediaPlayer.
package io.microshow.aisound;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AiSound {
    /** ffmpeg -af chains by effect type; %1$d is the input's sample rate. */
    private static final String[] FILTERS = {
            "anull",
            "asetrate=%1$d*3/2,aresample=%1$d,atempo=2/3",
            "asetrate=%1$d*3/4,aresample=%1$d,atempo=4/3",
            "asetrate=%1$d*3/5,aresample=%1$d,atempo=5/3,aecho=0.8:0.88:120:0.5",
            "asetrate=%1$d*9/5,aresample=%1$d,atempo=3/4",
            "aecho=0.8:0.9:500|1000:0.4|0.3",
            "chorus=0.6:0.9:50|60|40:0.4|0.32|0.3:0.25|0.4|0.3:2|2.3|1.3",
            "vibrato=f=6:d=0.6"
    };
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "AiSound");
        thread.setDaemon(true);
        return thread;
    });
    private static Context context;
    private static Handler main;
    private static MediaPlayer player;
    private static boolean paused;

    public interface IAiSoundListener {
        void onFinish(String inPath, String outPath, int type);

        void onError(String msg);
    }

    public static void init(Context context) {
        AiSound.context = context.getApplicationContext();
        main = new Handler(Looper.getMainLooper());
    }

    /** Renders the effect in the background, then plays it (replacing what plays). */
    public static void playSoundAsync(String path, int type) {
        stop();
        File out = new File(context.getCacheDir(), "aisound_" + type + ".wav");
        WORKER.execute(() -> {
            try {
                render(path, out.getPath(), type);
                main.post(() -> play(out.getPath()));
            } catch (IOException | InterruptedException e) {
                Log.e("AiSound", "render failed", e);
            }
        });
    }

    /** Renders the effect into outPath in the background; the listener is called on the worker thread. */
    public static void saveSoundAsync(String inPath, String outPath, int type, IAiSoundListener listener) {
        WORKER.execute(() -> {
            try {
                render(inPath, outPath, type);
                listener.onFinish(inPath, outPath, type);
            } catch (IOException | InterruptedException e) {
                listener.onError(e.getMessage());
            }
        });
    }

    public static void pauseSound() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    public static void resumeSound() {
        if (player != null && paused) {
            player.start();
            paused = false;
        }
    }

    public static void close() {
        stop();
        context = null;
    }

    private static void play(String path) {
        stop();
        if (context == null) {
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e("AiSound", "play failed", e);
            stop();
        }
    }

    private static void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        paused = false;
    }

    private static void render(String in, String out, int type) throws IOException, InterruptedException {
        int rate;
        try (RandomAccessFile wav = new RandomAccessFile(in, "r")) {
            wav.seek(24);
            rate = Integer.reverseBytes(wav.readInt());
        }
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-i", in,
                "-af", String.format(Locale.US, FILTERS[type], rate), "-c:a", "pcm_s16le", out)
                .redirectErrorStream(true).start();
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        InputStream stream = ffmpeg.getInputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = stream.read(buffer)) > 0; ) {
            log.write(buffer, 0, n);
        }
        if (ffmpeg.waitFor() != 0) {
            throw new IOException("ffmpeg: " + log);
        }
    }
}
