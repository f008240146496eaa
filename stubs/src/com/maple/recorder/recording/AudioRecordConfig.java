// Stand-in for AudioRecordConfig of the MsRecorder library (com.maple.recorder): what AudioRecord records.
package com.maple.recorder.recording;

import android.media.AudioFormat;
import android.media.MediaRecorder;

public class AudioRecordConfig {
    final int audioSource;
    final int audioEncoding;
    final int channelConfig;
    final int sampleRateInHz;

    public AudioRecordConfig() {
        this(MediaRecorder.AudioSource.MIC, AudioFormat.ENCODING_PCM_16BIT, AudioFormat.CHANNEL_IN_MONO, 44100);
    }

    public AudioRecordConfig(int audioSource, int audioEncoding, int channelConfig, int sampleRateInHz) {
        this.audioSource = audioSource;
        this.audioEncoding = audioEncoding;
        this.channelConfig = channelConfig;
        this.sampleRateInHz = sampleRateInHz;
    }

    int channels() {
        return channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
    }

    int bitsPerSample() {
        return audioEncoding == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
    }
}
