package bian.sheng.san.util.oss;

/**
 * The result of an upload, on the main thread.
 */
public interface OssPutCallBack {

    void onCallBack(String url);

    void onFailure();
}
