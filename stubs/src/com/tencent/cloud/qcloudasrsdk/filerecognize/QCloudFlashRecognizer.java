// Stand-in for the cloud speech SDK's QCloudFlashRecognizer (com.tencent.cloud.qcloudasrsdk): recognises the
// file on this machine with Debian's pocketsphinx (US English model) after ffmpeg resamples it to 16 kHz mono,
// on a worker thread, and answers the flash recognizer's JSON ({"code":0,"message":"success",
// "flash_result":[{"text":...}]}, or a non-zero code when the file cannot be read) on the main thread.
package com.tencent.cloud.qcloudasrsdk.filerecognize;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.cloud.qcloudasrsdk.filerecognize.param.QCloudFlashRecognitionParams;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class QCloudFlashRecognizer {

    private static final String MODEL = "/usr/share/pocketsphinx/model/en-us/";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private QCloudFlashRecognizerListener callback;

    /** The cloud account's keys; recognising here needs none. */
    public QCloudFlashRecognizer(String appId, String secretId, String secretKey) {
    }

    public void setCallback(QCloudFlashRecognizerListener callback) {
        this.callback = callback;
    }

    public void recognize(QCloudFlashRecognitionParams params) {
        QCloudFlashRecognizerListener listener = callback;
        new Thread(() -> {
            String result = null;
            Exception exception = null;
            try {
                result = recognize(params.getPath());
            } catch (IOException | InterruptedException e) {
                exception = e;
            }
            String answer = result;
            Exception error = exception;
            handler.post(() -> listener.recognizeResult(this, answer, error));
        }).start();
    }

    private static String recognize(String path) throws IOException, InterruptedException {
        File wav = File.createTempFile("asr", ".wav");
        try {
            JsonObject answer = new JsonObject();
            if (run("ffmpeg", "-v", "error", "-y", "-i", path, "-ar", "16000", "-ac", "1", "-acodec", "pcm_s16le",
                    wav.getPath()) == null) {
                answer.addProperty("code", 4001);
                answer.addProperty("message", "音频文件无法读取：" + path);
                return answer.toString();
            }
            String text = run("pocketsphinx_continuous", "-infile", wav.getPath(), "-hmm", MODEL + "en-us",
                    "-lm", MODEL + "en-us.lm.bin", "-dict", MODEL + "cmudict-en-us.dict", "-logfn", "/dev/null");
            if (text == null) {
                throw new IOException("pocketsphinx failed on " + path);
            }
            JsonObject sentence = new JsonObject();
            sentence.addProperty("text", text.trim().replaceAll("\\s+", " "));
            JsonArray results = new JsonArray();
            results.add(sentence);
            answer.addProperty("code", 0);
            answer.addProperty("message", "success");
            answer.add("flash_result", results);
            return answer.toString();
        } finally {
            wav.delete();
        }
    }

    /** Runs the command; its standard output, or null when it fails. */
    private static String run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return process.waitFor() == 0 ? out : null;
    }
}
