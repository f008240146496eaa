// Stand-in for the Recorder interface of the MsRecorder library (com.maple.recorder).
package com.maple.recorder.recording;

public interface Recorder {
    void startRecording();

    /** Returns once the recorded file is complete. */
    void stopRecording();
}
