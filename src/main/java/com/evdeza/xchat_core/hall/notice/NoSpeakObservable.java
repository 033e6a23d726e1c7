/*
 * Singleton hub that fans no-speak events out to every attached NoSpeakObserver: start with a
 * content text, stop, and incoming custom chat room messages. Observers stay held in a Vector
 * until detach is called with the same instance.
 */
package com.evdeza.xchat_core.hall.notice;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.Vector;

public class NoSpeakObservable implements NoSpeakSubscribe {

    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile NoSpeakObservable observable = null;

    // 观察者集合
    private Vector<NoSpeakObserver> observersVector = new Vector<>();


    // 创建单例
    public static NoSpeakObservable getInstance() {
        if (observable == null) {
            synchronized (NoSpeakObservable.class) {
                if (observable == null) {
                    observable = new NoSpeakObservable();
                }
            }
        }
        return observable;
    }


    // 单例模式
    private NoSpeakObservable() {

    }

    // 添加
    @Override
    public void attach(NoSpeakObserver observer) {
        // Duplicates are not filtered, so an observer attached twice receives each event twice;
        // detach removes only one copy.
        observersVector.add(observer);
    }

    // 删除
    @Override
    public void detach(NoSpeakObserver observer) {
        observersVector.remove(observer);
    }

    @Override
    public void startNoSpeak(String content) {
        if (observersVector.isEmpty()) {
            return;
        }
        // Null entries are skipped, so one null does not stop delivery to the rest. The same holds
        // in the other two broadcasts.
        for (NoSpeakObserver observer : observersVector) {
            if (null != observer) {
                observer.startNoSpeak(content);
            }
        }
    }

    @Override
    public void stopNoSpeak() {
        if (observersVector.isEmpty()) {
            return;
        }
        for (NoSpeakObserver observer : observersVector) {
            if (null != observer) {
                observer.stopNoSpeak();
            }
        }
    }

    @Override
    public void receiveCustom(ChatRoomMessage message) {
        if (observersVector.isEmpty()) {
            return;
        }
        for (NoSpeakObserver observer : observersVector) {
            if (null != observer) {
                observer.receiveCustom(message);
            }
        }
    }

}
