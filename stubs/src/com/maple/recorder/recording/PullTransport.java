// Stand-in for PullTransport of the MsRecorder library (com.maple.recorder): pulls PCM from a started AudioRecord.
package com.maple.recorder.recording;

import android.media.AudioRecord;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public interface PullTransport {
    /** Copies what the recorder reads into out until running turns false (on the recording thread). */
    void transport(AudioRecord record, int bufferSize, OutputStream out, AtomicBoolean running) throws IOException;

    interface OnAudioChunkPulledListener {
        void onAudioChunkPulled(AudioChunk audioChunk);
    }

    class Default implements PullTransport {
        private OnAudioChunkPulledListener listener;

        public Default setOnAudioChunkPulledListener(OnAudioChunkPulledListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public void transport(AudioRecord record, int bufferSize, OutputStream out, AtomicBoolean running)
                throws IOException {
            byte[] buffer = new byte[bufferSize];
            while (running.get()) {
                int n = record.read(buffer, 0, buffer.length);
                if (n > 0) {
                    out.write(buffer, 0, n);
                    if (listener != null) {
                        listener.onAudioChunkPulled(new AudioChunk(Arrays.copyOf(buffer, n)));
                    }
                }
            }
        }
    }
}
