// Stand-in for RxFFmpeg's RxFFmpegInvoke: runs Debian's ffmpeg with "-y" and the given arguments
// on a background thread, emitting progress read from ffmpeg's output, completing when ffmpeg
// exits with 0 and failing otherwise. Cancelling the subscription kills the ffmpeg process.
package io.microshow.rxffmpeg;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public RxFFmpegFlowable runCommandRxJava(String[] command) {
        return new RxFFmpegFlowable(Flowable.<RxFFmpegProgress>create(emitter -> {
            List<String> args = new ArrayList<>(Arrays.asList("ffmpeg", "-y"));
            args.addAll(Arrays.asList(command));
            // Unlike the library, which runs ffmpeg through its bundled native code inside the
            // app's process, this stub starts a separate ffmpeg process looked up on PATH, so a
            // system ffmpeg must be installed for any run to succeed.
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            emitter.setCancellable(process::destroy);
            process.getOutputStream().close();
            long total = 0;
            String last = "";
            StringBuilder line = new StringBuilder();
            InputStream in = process.getInputStream();
            for (int c = in.read(); c != -1; c = in.read()) {
                // ffmpeg ends its progress lines with \r and the others with \n.
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                if (line.length() == 0) continue;
                last = line.toString();
                line.setLength(0);
                Matcher duration = DURATION.matcher(last);
                if (duration.find()) total = Math.max(total, millis(duration));
                Matcher time = TIME.matcher(last);
                if (time.find()) {
                    long done = millis(time);
                    emitter.onNext(new RxFFmpegProgress(total > 0 ? (int) Math.min(100, done * 100 / total) : 0, done));
                }
            }
            int code = process.waitFor();
            if (emitter.isCancelled()) return;
            if (code == 0) emitter.onComplete();
            else emitter.tryOnError(new IOException("ffmpeg exited with " + code + ": " + last));
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io()));
    }

    private static long millis(Matcher m) {
        return Long.parseLong(m.group(1)) * 3600000 + Long.parseLong(m.group(2)) * 60000
                + Math.round(Double.parseDouble(m.group(3)) * 1000);
    }
}
