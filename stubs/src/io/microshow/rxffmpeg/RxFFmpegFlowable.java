// Stand-in for the Flowable that RxFFmpeg's runCommandRxJava returns: an RxJava 3 Flowable of one
// ffmpeg run. Its subscribe/safeSubscribe overloads for RxFFmpegSubscriber carry no @NonNull, so
// Kotlin callers may pass their nullable subscriber field as they could with the library.
package io.microshow.rxffmpeg;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableSubscriber;

import org.reactivestreams.Subscriber;

public final class RxFFmpegFlowable extends Flowable<RxFFmpegProgress> {
    private final Flowable<RxFFmpegProgress> mSource;

    RxFFmpegFlowable(Flowable<RxFFmpegProgress> source) {
        mSource = source;
    }

    @Override
    protected void subscribeActual(Subscriber<? super RxFFmpegProgress> subscriber) {
        mSource.subscribe(subscriber);
    }

    public void subscribe(RxFFmpegSubscriber subscriber) {
        subscribe((FlowableSubscriber<RxFFmpegProgress>) subscriber);
    }

    public void safeSubscribe(RxFFmpegSubscriber subscriber) {
        safeSubscribe((Subscriber<RxFFmpegProgress>) subscriber);
    }
}
