// Stand-in for RxFFmpeg's RxFFmpegSubscriber: receives one ffmpeg run and hands its progress,
// finish and error to the app on the Android main thread. dispose() stops the run and reports
// onCancel when the run had not ended; nothing reaches the app after dispose().
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Subscription;

public abstract class RxFFmpegSubscriber implements FlowableSubscriber<RxFFmpegProgress>, Disposable {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final AtomicReference<Subscription> mUpstream = new AtomicReference<>();
    private final AtomicBoolean mEnded = new AtomicBoolean();
    private volatile boolean mDisposed;

    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    @Override
    public final void onSubscribe(Subscription s) {
        if (mDisposed || !mUpstream.compareAndSet(null, s)) {
            s.cancel();
        } else {
            s.request(Long.MAX_VALUE);
        }
    }

    @Override
    public final void onNext(RxFFmpegProgress item) {
        post(() -> onProgress(item.progress, item.progressTime));
    }

    @Override
    public final void onError(Throwable t) {
        if (mEnded.compareAndSet(false, true)) post(() -> onError(t.getMessage()));
    }

    @Override
    public final void onComplete() {
        if (mEnded.compareAndSet(false, true)) post(this::onFinish);
    }

    @Override
    public final void dispose() {
        if (mDisposed) return;
        mDisposed = true;
        Subscription s = mUpstream.getAndSet(null);
        if (s != null) s.cancel();
        if (s != null && mEnded.compareAndSet(false, true)) mMainHandler.post(this::onCancel);
    }

    @Override
    public final boolean isDisposed() {
        return mDisposed;
    }

    private void post(Runnable action) {
        mMainHandler.post(() -> {
            if (!mDisposed) action.run();
        });
    }
}
