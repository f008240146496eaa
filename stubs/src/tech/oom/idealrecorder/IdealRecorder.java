// Stand-in for IdealRecorder (tech.oom.idealrecorder): records the microphone into a WAV file through the
// com.maple.recorder.recording stand-in and tells its StatusListener on the main thread.
package tech.oom.idealrecorder;

import android.os.Handler;
import android.os.Looper;

import com.maple.recorder.recording.AudioRecordConfig;
import com.maple.recorder.recording.MsRecorder;
import com.maple.recorder.recording.PullTransport;
import com.maple.recorder.recording.Recorder;

import java.io.File;

public class IdealRecorder {

    private static IdealRecorder instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable stopAtMax = this::stop;
    private String path;
    private RecordConfig config;
    private long maxRecordTime;
    private StatusListener listener;
    private Recorder recorder;

    public static synchronized IdealRecorder getInstance() {
        if (instance == null) {
            instance = new IdealRecorder();
        }
        return instance;
    }

    public void setRecordFilePath(String path) {
        this.path = path;
    }

    public IdealRecorder setRecordConfig(RecordConfig config) {
        this.config = config;
        return this;
    }

    /** A recording stops by itself after this many ms. */
    public IdealRecorder setMaxRecordTime(long maxRecordTime) {
        this.maxRecordTime = maxRecordTime;
        return this;
    }

    /** Volume is not reported: no listener here takes it. */
    public IdealRecorder setVolumeInterval(long interval) {
        return this;
    }

    public void setStatusListener(StatusListener listener) {
        this.listener = listener;
    }

    public boolean start() {
        if (recorder != null) {
            return false;
        }
        recorder = MsRecorder.wav(new File(path), new AudioRecordConfig(config.audioSource, config.audioFormat,
                config.channelConfig, config.sampleRate), new PullTransport.Default());
        recorder.startRecording();
        handler.postDelayed(stopAtMax, maxRecordTime);
        StatusListener l = listener;
        handler.post(l::onStartRecording);
        return true;
    }

    /** Stops a running recording; the file is finished on a worker thread, then reported. */
    public void stop() {
        if (recorder == null) {
            return;
        }
        Recorder r = recorder;
        recorder = null;
        handler.removeCallbacks(stopAtMax);
        StatusListener l = listener;
        String file = path;
        handler.post(l::onStopRecording);
        new Thread(() -> {
            String error = null;
            try {
                r.stopRecording();
            } catch (Exception e) {
                error = e.toString();
            }
            String failure = error != null ? error : new File(file).length() > 44 ? null : "no audio recorded";
            handler.post(() -> {
                if (failure == null) {
                    l.onFileSaveSuccess(file);
                } else {
                    l.onFileSaveFailed(failure);
                }
            });
        }).start();
    }

    public static class RecordConfig {
        final int audioSource;
        final int sampleRate;
        final int channelConfig;
        final int audioFormat;

        public RecordConfig(int audioSource, int sampleRate, int channelConfig, int audioFormat) {
            this.audioSource = audioSource;
            this.sampleRate = sampleRate;
            this.channelConfig = channelConfig;
            this.audioFormat = audioFormat;
        }
    }
}
