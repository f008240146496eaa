// Stand-in for AudioChunk of the MsRecorder library (com.maple.recorder): one block of recorded PCM bytes.
package com.maple.recorder.recording;

public class AudioChunk {
    private final byte[] bytes;

    AudioChunk(byte[] bytes) {
        this.bytes = bytes;
    }

    /** The samples of a 16-bit little-endian chunk. */
    public short[] toShorts() {
        short[] shorts = new short[bytes.length / 2];
        for (int i = 0; i < shorts.length; i++) {
            shorts[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
        }
        return shorts;
    }
}
