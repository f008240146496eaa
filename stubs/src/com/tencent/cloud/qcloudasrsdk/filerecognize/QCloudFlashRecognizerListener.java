// Stand-in for the cloud speech SDK's QCloudFlashRecognizerListener (com.tencent.cloud.qcloudasrsdk): gets the
// recognizer's JSON answer, or null and the exception when recognising could not run; on the main thread.
package com.tencent.cloud.qcloudasrsdk.filerecognize;

public interface QCloudFlashRecognizerListener {

    void recognizeResult(QCloudFlashRecognizer recognizer, String result, Exception exception);
}
