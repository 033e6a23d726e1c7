/*
 * Null-tolerant emptiness checks for any Collection. isEmpty and isListEmpty always give the same
 * answer.
 */
package com.evdeza.papa.libcommon.utils;

import java.util.Collection;

/**
 * 集合判断。
 */
public final class ListUtils {

    private ListUtils() {
    }

    /** null 或没有元素。 */
    public static boolean isEmpty(Collection<?> list) {
        // The null test comes first and short-circuits, so isEmpty is never called on a null
        // reference.
        return list == null || list.isEmpty();
    }

    /** 同 isEmpty。 */
    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
