package com.evdeza.papa.libcommon.event;

import com.evdeza.papa.libcommon.rxbus.RxBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Static entry to the one app event bus, {@link RxBus}: what is posted here reaches RxBus
 * subscribers and the other way round (FamilyModel posts here, the family presenters listen on
 * RxBus).
 */
public final class EventBus {

    private EventBus() {
    }

    public static void post(Object event) {
        RxBus.post(event);
    }

    public static <T> Disposable subscribe(Class<T> eventType, CompositeDisposable disposables, Consumer<T> consumer) {
        return RxBus.subscribe(eventType, disposables, consumer);
    }
}
