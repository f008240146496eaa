// Stand-in for IdealRecorder's StatusListener (tech.oom.idealrecorder): the recording events, on the main thread.
package tech.oom.idealrecorder;

public abstract class StatusListener {

    public void onStartRecording() {
    }

    public void onStopRecording() {
    }

    public void onFileSaveFailed(String error) {
    }

    public void onFileSaveSuccess(String fileUri) {
    }
}
