/*
 * Singleton that remembers up to 500 recent message uuids in arrival order and reports whether a
 * uuid was seen before. The check is synchronized, so callers on different threads share one
 * consistent set.
 */
package com.evdeza.xchat_core.manager;

import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 过滤重复的聊天室消息：同一条消息（uuid）第二次到达时认为是重复的。只记最近的一批 uuid。
 */
public class FilterSameMessageManager {

    private static final int MAX = 500;
    private static final FilterSameMessageManager INSTANCE = new FilterSameMessageManager();

    private final Set<String> uuids = new LinkedHashSet<>();

    public static FilterSameMessageManager getInstance() {
        return INSTANCE;
    }

    /** 已经收到过这条消息时返回 true；否则记下它并返回 false。 */
    public synchronized boolean isIdenticalMessage(String uuid) {
        // A null uuid is never recorded and never counts as a duplicate.
        if (uuid == null) {
            return false;
        }
        if (!uuids.add(uuid)) {
            return true;
        }
        // LinkedHashSet keeps insertion order, so the iterator's first element is the oldest uuid.
        // Dropping it caps the set at 500, and that uuid would then count as new if it arrived
        // again.
        if (uuids.size() > MAX) {
            Iterator<String> it = uuids.iterator();
            it.next();
            it.remove();
        }
        return false;
    }
}
