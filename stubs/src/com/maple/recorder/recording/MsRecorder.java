// Stand-in for MsRecorder of the MsRecorder library (com.maple.recorder): records AudioRecord PCM into a WAV file.
package com.maple.recorder.recording;

import android.media.AudioRecord;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MsRecorder {
    private MsRecorder() {
    }

    public static Recorder wav(File file, AudioRecordConfig config, PullTransport transport) {
        return new WavRecorder(file, config, transport);
    }

    private static final class WavRecorder implements Recorder {
        private final File file;
        private final AudioRecordConfig config;
        private final PullTransport transport;
        private final AtomicBoolean running = new AtomicBoolean();
        private Thread thread;

        WavRecorder(File file, AudioRecordConfig config, PullTransport transport) {
            this.file = file;
            this.config = config;
            this.transport = transport;
        }

        @Override
        public void startRecording() {
            if (running.getAndSet(true)) {
                return;
            }
            int size = AudioRecord.getMinBufferSize(config.sampleRateInHz, config.channelConfig, config.audioEncoding);
            AudioRecord record = new AudioRecord(config.audioSource, config.sampleRateInHz, config.channelConfig,
                    config.audioEncoding, size);
            record.startRecording();
            thread = new Thread(() -> {
                try {
                    try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
                        out.write(new byte[44]);
                        transport.transport(record, size, out, running);
                    }
                    try (RandomAccessFile wav = new RandomAccessFile(file, "rw")) {
                        wav.write(header((int) wav.length() - 44));
                    }
                } catch (IOException e) {
                    Log.e("MsRecorder", "recording failed", e);
                } finally {
                    record.stop();
                    record.release();
                }
            }, "MsRecorder");
            thread.start();
        }

        @Override
        public void stopRecording() {
            running.set(false);
            if (thread != null) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                thread = null;
            }
        }

        private byte[] header(int dataLength) {
            int channels = config.channels();
            int bits = config.bitsPerSample();
            int blockAlign = channels * bits / 8;
            return ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
                    .put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVEfmt ".getBytes())
                    .putInt(16).putShort((short) 1).putShort((short) channels).putInt(config.sampleRateInHz)
                    .putInt(config.sampleRateInHz * blockAlign).putShort((short) blockAlign).putShort((short) bits)
                    .put("data".getBytes()).putInt(dataLength).array();
        }
    }
}
