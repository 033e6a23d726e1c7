/*
 * Keeps one process-wide PublishSubject, serialized so that post calls from several threads reach
 * observers one at a time. post pushes non-null objects into it, and toObservable filters them by
 * type. subscribe adds main-thread delivery and can add the Disposable to a CompositeDisposable,
 * so disposing or clearing that container ends the subscription. A PublishSubject stores nothing,
 * so an observer only sees events posted after it subscribed.
 */
package com.evdeza.papa.libcommon.rxbus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 进程内事件总线：post 一个对象，所有订阅了它的类型（或其父类型）的观察者收到。
 * <p>
 * 两种用法：{@code RxBus.get().toObservable(X.class)} 得到 Observable 自行组合；或
 * {@code RxBus.subscribe(X.class, compositeDisposable, consumer)}（register 同义）在主线程上收到事件，
 * 订阅加入 compositeDisposable，随它一起取消。get()、getDefault()、getInstance() 是同一个总线。
 * 没有粘性事件：订阅之前 post 的事件收不到。
 */
public final class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    /**
     * toSerialized stops onNext calls from different threads from interleaving. A bare
     * PublishSubject does not allow concurrent onNext calls.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    private RxBus() {
    }

    public static RxBus get() {
        return INSTANCE;
    }

    public static RxBus getDefault() {
        return INSTANCE;
    }

    public static RxBus getInstance() {
        return INSTANCE;
    }

    /**
     * 发出事件（任何线程）。null 不发送。
     */
    public static void post(Object event) {
        if (event != null) {
            // RxJava 2 rejects onNext(null) with a NullPointerException, so null is dropped here
            // instead.
            INSTANCE.bus.onNext(event);
        }
    }

    /**
     * 之后 post 的、属于 eventType 的事件，在发出的线程上送达。
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        // ofType tests with isInstance. An event of a subclass therefore reaches observers of its
        // superclass, and toObservable(Object.class) sees every event.
        return bus.ofType(eventType);
    }

    /**
     * 在主线程上把 eventType 事件交给 consumer；返回的订阅也加入 disposables（可为 null）。
     */
    public static <T> Disposable subscribe(Class<T> eventType, CompositeDisposable disposables, Consumer<T> consumer) {
        // No onError is given, so a consumer that throws ends this subscription and its error goes
        // to RxJavaPlugins' error handler.
        Disposable disposable = INSTANCE.toObservable(eventType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
        // With a null container, the caller alone must dispose the returned Disposable.
        if (disposables != null) {
            disposables.add(disposable);
        }
        return disposable;
    }

    /**
     * Same as {@link #subscribe(Class, CompositeDisposable, Consumer)}.
     */
    public static <T> Disposable register(Class<T> eventType, CompositeDisposable disposables, Consumer<T> consumer) {
        return subscribe(eventType, disposables, consumer);
    }
}
