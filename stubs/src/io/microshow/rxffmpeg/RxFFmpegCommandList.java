// Stand-in for RxFFmpeg's RxFFmpegCommandList: collects the arguments of one ffmpeg run (without
// the program name; RxFFmpegInvoke adds "ffmpeg -y").
package io.microshow.rxffmpeg;

import java.util.ArrayList;

public class RxFFmpegCommandList {
    private final ArrayList<String> mArgs = new ArrayList<>();

    public RxFFmpegCommandList append(String arg) {
        mArgs.add(arg);
        return this;
    }

    public String[] build() {
        return mArgs.toArray(new String[0]);
    }
}
