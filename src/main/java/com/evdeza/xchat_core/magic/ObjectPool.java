/*
 * Recycles objects through a LinkedList of idle instances. borrowObject takes from the front and
 * returnObject appends to the back, so idle objects are reused in first-in, first-out order.
 * borrowObject keeps working after shutdown, but since returns are refused it then always builds
 * new objects.
 */
package com.evdeza.xchat_core.magic;

import java.util.LinkedList;

/**
 * 简单的对象池：borrowObject 先取空闲的对象，没有时用 createObject 新建；用完的对象经 returnObject
 * 放回，等下次借出。shutdown 之后不再收回对象，之前空闲的对象全部丢弃。
 * 不是线程安全的，借还都应在同一线程（礼物动画在主线程）。
 */
public abstract class ObjectPool {

    private final LinkedList<Object> idle = new LinkedList<>();
    private boolean shutdown;

    /**
     * Called on every borrow that finds the idle list empty; the subclass decides what to build.
     */
    protected abstract Object createObject();

    /**
     * 空闲对象或新建的对象；createObject 返回 null 时也返回 null。
     */
    public Object borrowObject() {
        if (!idle.isEmpty()) {
            return idle.removeFirst();
        }
        return createObject();
    }

    public void returnObject(Object obj) {
        // The contains check keeps one object from being queued twice, which would otherwise let
        // two borrowers receive the same object; it is a linear scan of the idle list.
        if (obj == null || shutdown || idle.contains(obj)) {
            return;
        }
        idle.addLast(obj);
    }

    public void shutdown() {
        shutdown = true;
        idle.clear();
    }
}
