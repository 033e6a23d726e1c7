/*
 * Lazily created singleton that relays audio events to registered AudioObserver objects.
 * startRecord and stopRecord reach only the observer attached most recently. refreshTabHallSendMsg
 * goes to every observer.
 */
package com.netease.nim.uikit.audionotice;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.Vector;

public class AudioObservable implements AudioSubscribe {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile AudioObservable observable;

    /**
     * A Vector, so attach, detach and reads are each synchronized. The same observer can be
     * attached twice.
     */
    private Vector<AudioObserver> observersVector = new Vector<>();

    public static AudioObservable getInstance() {
        if (observable == null) {
            synchronized (AudioObservable.class) {
                if (observable == null) {
                    observable = new AudioObservable();
                }
            }
        }
        return observable;
    }

    private AudioObservable() {
    }

    @Override
    public void attach(AudioObserver observer) {
        observersVector.add(observer);
    }

    @Override
    public void detach(AudioObserver observer) {
        observersVector.remove(observer);
    }

    @Override
    public void startRecord() {
        if (observersVector.isEmpty()) {
            return;
        }
        // Only the last-attached observer gets record events, so attaching a new observer takes
        // over recording from earlier ones.
        AudioObserver observer = observersVector.lastElement();
        if (observer != null) {
            observer.startRecord();
        }
    }

    @Override
    public void stopRecord() {
        if (observersVector.isEmpty()) {
            return;
        }
        AudioObserver observer = observersVector.lastElement();
        if (observer != null) {
            observer.stopRecord();
        }
    }

    @Override
    public void refreshTabHallSendMsg(ChatRoomMessage message) {
        if (observersVector.isEmpty()) {
            return;
        }
        // Iterates over an array copy, so an observer that attaches or detaches during the
        // callback does not disturb the loop.
        for (AudioObserver observer : observersVector.toArray(new AudioObserver[0])) {
            if (observer != null) {
                observer.refreshTabHallSendMsg(message);
            }
        }
    }

}
