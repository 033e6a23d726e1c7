/*
 * Ticks once per second with RxJava, changing a shared seconds counter and handing formatted text
 * to an optional TimerListener on the Android main thread. One start method raises the counter and
 * renders days, hours and minutes; the other lowers it and renders a clock. Each start first
 * cancels the running subscription, so only one ticker is active at a time. When the text equals
 * "00:00", the ticker disposes itself and the listener gets the finish flag.
 */
package com.evdeza.papa.utils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * 用作计时器
 * 可做 倒计时 也可以 做正计时 需要调用不同的方法
 */
public class CountDownTimer2 {

    /**
     * The counter in seconds. Each tick changes it before formatting, and cancel() does not reset
     * it, so a restart resumes from where the last run stopped.
     */
    private long seconds;
    /**
     * The subscription of the active ticker, or null when none runs.
     */
    private Disposable disposable;

    public CountDownTimer2(long seconds) {
        this.seconds = seconds;
    }

    /**
     * 每秒加一，按天/小时/分钟/秒格式显示
     */
    public void startCountDown() {
        // Stops any earlier ticker so that two intervals never change seconds at once.
        cancel();
        // The interval emits its first value one second after subscribing, so the first text shown
        // is already one step from the start value.
        disposable = Observable.interval(1L, TimeUnit.SECONDS)
                .map(new Function<Long, String>() {
                    @Override
                    public String apply(Long aLong) throws Exception {
                        // Runs on the io worker thread. Starting from 59, the first tick shows
                        // 0小时1分钟0秒.
                        seconds++;
                        return formatChineseDuration(seconds);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())//执行在异步
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        boolean isFinishCountDown = false;
                        // This text is produced only when the counter is at or below zero.
                        if ("00:00".equals(s)) {
                            cancel();
                            isFinishCountDown = true;
                        }
                        if (listener != null) {
                            listener.timerTask(s, isFinishCountDown);
                        }
                    }
                });
    }

    /**
     * 每秒减一，按时钟格式显示
     */
    public void startCountUp() {
        cancel();
        disposable = Observable.interval(1L, TimeUnit.SECONDS)
                .map(new Function<Long, String>() {
                    @Override
                    public String apply(Long aLong) throws Exception {
                        // Starting from 3, the ticks show 00:02, 00:01 and then 00:00, which ends
                        // the run.
                        seconds--;
                        return formatClock(seconds);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())//执行在异步
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        boolean isFinishCountDown = false;
                        // Disposal happens before the listener hears the final tick, so the
                        // callback can restart the timer without being undone.
                        if ("00:00".equals(s)) {
                            cancel();
                            isFinishCountDown = true;
                        }
                        if (listener != null) {
                            listener.timerTask(s, isFinishCountDown);
                        }
                    }
                });
    }


    /**
     * A second call finds disposable null and does nothing; the counter value is kept.
     */
    public void cancel() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Zero-padded clock that drops the hour part below one hour: 3725 gives 01:02:05 and 125 gives
     * 02:05. Input of zero or less gives 00:00.
     */
    private String formatClock(long seconds) {
        if (seconds <= 0) {
            return "00:00";
        }
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        StringBuilder sb = new StringBuilder();
        String hour_str = hours > 9 ? String.valueOf(hours) : "0" + hours;
        String min_str = minutes > 9 ? String.valueOf(minutes) : "0" + minutes;
        String sec_str = secs > 9 ? String.valueOf(secs) : "0" + secs;

        if (hours > 0) {
            sb.append(hour_str).append(":").append(min_str).append(":").append(sec_str);
        } else {
            sb.append(min_str).append(":").append(sec_str);
        }
        return sb.toString();
    }

    /**
     * Units are not padded, and seconds are dropped once a day is reached: 90061 gives 1天1小时1分钟,
     * while 3725 gives 1小时2分钟5秒.
     */
    private String formatChineseDuration(long seconds) {
        if (seconds <= 0) {
            return "00:00";
        }
        long day = seconds / (24 * 3600);
        long hour = (seconds % (24 * 3600)) / 3600;
        long minutes = (seconds % 3600) / 60;
        // Equals seconds % 60, because 3600 is a multiple of 60.
        long second = (seconds % 3600) % 60;
        StringBuilder sb = new StringBuilder();
        String day_str = String.valueOf(day);
        String hour_str = String.valueOf(hour);
        String min_str = String.valueOf(minutes);
        String sec_str = String.valueOf(second);
        if (0 < day) {
            sb.append(day_str).append("天")
                    .append(hour_str).append("小时")
                    .append(min_str).append("分钟");
        } else {
            sb.append(hour_str).append("小时")
                    .append(min_str).append("分钟")
                    .append(sec_str).append("秒");
        }
        return sb.toString();
    }


    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    /**
     * Read on the main thread at each tick. It may be null, in which case ticks still run but no
     * one is told.
     */
    private TimerListener listener;

    public interface TimerListener {
        /**
         * @param time           格式化后的时间
         * @param isFinishTiming 是否已经计时完成
         */
        void timerTask(String time, boolean isFinishTiming);
    }


}
