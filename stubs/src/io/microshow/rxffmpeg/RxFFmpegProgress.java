// Stand-in for RxFFmpeg's progress item: how far one ffmpeg run is, in percent and in ms of output.
package io.microshow.rxffmpeg;

public final class RxFFmpegProgress {
    public final int progress;
    public final long progressTime;

    public RxFFmpegProgress(int progress, long progressTime) {
        this.progress = progress;
        this.progressTime = progressTime;
    }
}
