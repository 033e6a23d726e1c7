/*
 * Singleton that keeps in-memory counters and timings and writes them to Logger. onEvent,
 * onEventStart and sendAliyunLog each add to a per-event count, and onEventStart also stores a
 * start time keyed by event and label. onResume and onPause pair up by Activity class name to add
 * up time on each page. The maps are guarded by the instance lock, which every method that changes
 * them holds.
 */
package com.evdeza.xchat_core.statistic;

import android.content.Context;
import android.text.TextUtils;

import com.evdeza.xchat_core.statistic.protocol.LogProtocol;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地统计：事件计数、计时事件的开始时间、页面停留时长和业务日志，都只记在内存里并打日志，
 * 不上报到任何统计服务。
 */
public class StatisticManager {

    private static final String TAG = "StatisticManager";
    /**
     * Created eagerly when the class loads, so Instance() needs no locking.
     */
    private static final StatisticManager INSTANCE = new StatisticManager();

    /** eventId → 次数 */
    private final Map<String, Integer> eventCounts = new HashMap<>();
    /** eventId + label → 最近一次开始的时间 */
    private final Map<String, Long> eventStarts = new HashMap<>();
    /** 页面（Activity 类名）→ onResume 的时间，onPause 时移除 */
    private final Map<String, Long> pageStarts = new HashMap<>();
    /** 页面 → 累计停留毫秒数 */
    private final Map<String, Long> pageDurations = new HashMap<>();

    private StatisticManager() {
    }

    public static StatisticManager Instance() {
        return INSTANCE;
    }

    /**
     * 记一次事件，label 是事件的中文说明，params 可以为 null。
     */
    public synchronized void onEvent(Context context, String eventId, String label, Map<String, String> params) {
        count(eventId);
        Logger.t(TAG).d("event %s(%s) %s", eventId, label, params == null ? "{}" : params.toString());
    }

    /**
     * 计时事件开始：记一次事件并记下开始时间（同一 eventId + label 再次开始时重新计时）。
     */
    public synchronized void onEventStart(Context context, String eventId, String label) {
        count(eventId);
        // The key joins both parts with '#'; for example, "event_openroom" and label "x" give
        // "event_openroom#x", and a null label becomes "null".
        eventStarts.put(eventId + "#" + label, System.currentTimeMillis());
        Logger.t(TAG).d("event start %s(%s)", eventId, label);
    }

    /**
     * 页面可见（Activity.onResume）
     */
    public synchronized void onResume(Context context) {
        if (context == null) {
            return;
        }
        // Keyed by class name, so two instances of the same Activity share one entry, and a second
        // resume overwrites the first start time.
        pageStarts.put(context.getClass().getName(), System.currentTimeMillis());
    }

    /**
     * 页面不可见（Activity.onPause）：把这次停留的时长加到该页面的累计时长上。
     */
    public synchronized void onPause(Context context) {
        if (context == null) {
            return;
        }
        String page = context.getClass().getName();
        // Removing the start makes each resume count once; a pause with no earlier resume adds
        // nothing.
        Long start = pageStarts.remove(page);
        if (start != null) {
            // Clamped at 0 so a clock moved backward cannot subtract time; for example, start 5000
            // and now 4000 adds 0.
            long stay = Math.max(0, System.currentTimeMillis() - start);
            Long total = pageDurations.get(page);
            // Adds to the running total; for example, 3000 ms stored plus a 2000 ms stay gives
            // 5000.
            pageDurations.put(page, (total == null ? 0 : total) + stay);
        }
    }

    /**
     * 业务日志：按级别打到日志里，并计入事件次数（以日志的事件名计）。
     */
    public void sendAliyunLog(LogFactory.LogRecord log) {
        if (log == null) {
            return;
        }
        // Only the count is taken under the lock; the logging below runs without it.
        synchronized (this) {
            count(log.getEvent());
        }
        // Chooses the log method by threshold: 6 and above logs as error, 5 as warn, and anything
        // lower, including unknown levels, as debug.
        if (log.getLevel() >= LogProtocol.LogLevel.LEVEL_ERROR) {
            Logger.t(TAG).e("%s", log);
        } else if (log.getLevel() >= LogProtocol.LogLevel.LEVEL_WARN) {
            Logger.t(TAG).w("%s", log);
        } else {
            Logger.t(TAG).d("%s", log);
        }
    }

    /**
     * 事件已记的次数（onEvent、onEventStart、sendAliyunLog 都算）。
     */
    public synchronized int getEventCount(String eventId) {
        // Events never counted return 0.
        Integer count = eventCounts.get(eventId);
        return count == null ? 0 : count;
    }

    /**
     * Runs without its own lock; every caller shown holds the instance lock when calling it.
     */
    private void count(String eventId) {
        // Null or empty ids are skipped, so getEventCount always returns 0 for them.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        Integer count = eventCounts.get(eventId);
        // The first hit stores 1, and each later one adds one.
        eventCounts.put(eventId, count == null ? 1 : count + 1);
    }
}
