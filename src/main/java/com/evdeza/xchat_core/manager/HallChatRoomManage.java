/*
 * Holds the settings and state of one hall chat room in a lazily created singleton. This covers
 * the room id, the message length and level limits, the speaking interval, whether the user is
 * inside the room, the hall config and the mute state. A mute starts either through
 * startNoSpeakTimer or through onlyNoticeNoSpeak. startNoSpeakTimer notifies NoSpeakObservable at
 * once and schedules a one-shot timer that ends the mute. onlyNoticeNoSpeak only notifies and
 * schedules no end. The mute end time is kept separately in seconds and controls the expiry toast.
 */
package com.evdeza.xchat_core.manager;

import com.evdeza.papa.utils.TimeFormatUtil;
import com.evdeza.papa.utils.ToastUtils;
import com.evdeza.xchat_core.hall.bean.ChatHallConfig;
import com.evdeza.xchat_core.hall.notice.NoSpeakObservable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 大厅聊天室管理
 */
public class HallChatRoomManage {

    /**
     * These defaults stay in effect until the matching setters replace them.
     */
    private long hallRoomId = 112756767L;
    private int sendMaxLength = 40;
    private int canSendMsgLevel = 5;
    private int speakInterval = 5;


    private boolean enterHallRoom = false;

    private Disposable timeDisposable;//停言计时器

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile HallChatRoomManage manage;

    private HallChatRoomManage() {
    }

    public long getHallRoomId() {
        return hallRoomId;
    }

    public void setHallRoomId(long hallRoomId) {
        this.hallRoomId = hallRoomId;
    }

    public int getSendMaxLength() {
        return sendMaxLength;
    }

    public void setSendMaxLength(int sendMaxLength) {
        this.sendMaxLength = sendMaxLength;
    }

    public int getCanSendMsgLevel() {
        return canSendMsgLevel;
    }

    public void setCanSendMsgLevel(int canSendMsgLevel) {
        this.canSendMsgLevel = canSendMsgLevel;
    }

    public int getSpeakInterval() {
        return speakInterval;
    }

    public void setSpeakInterval(int speakInterval) {
        this.speakInterval = speakInterval;
    }

    public static HallChatRoomManage getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (manage == null) {
            synchronized (HallChatRoomManage.class) {
                if (manage == null) manage = new HallChatRoomManage();
            }
        }
        return manage;
    }

    public boolean isEnterHallRoom() {
        return enterHallRoom;
    }

    public void setEnterHallRoom(boolean enterHallRoom) {
        this.enterHallRoom = enterHallRoom;
    }

    /**
     * The timer callback writes this flag on the main thread, and other threads may read it
     * through isNoSpeakState, so volatile makes each write visible to them.
     */
    private volatile boolean noSpeakState = false;

    private String noSpeakTipsStr = "";


    public void startNoSpeakTimer(final int time, String noSpeakTipsStr) {
        this.noSpeakTipsStr = noSpeakTipsStr;
        noSpeakState = true;
        // The previous timer is disposed before the new one starts, so an earlier, shorter timer
        // cannot end the new mute early. For example, a 60 s mute followed 10 s later by a 300 s
        // mute would otherwise be lifted at 60 s.
        clearNoSpeakTimer();
        NoSpeakObservable.getInstance().startNoSpeak(noSpeakTipsStr);
        // Observable.timer emits once after the given number of seconds. observeOn runs the unmute
        // on the main thread, and resetting the end time to -1 stops toastForbiddenTips from
        // showing an expired time.
        timeDisposable = Observable.timer(time, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            NoSpeakObservable.getInstance().stopNoSpeak();
            noSpeakState = false;
            setmForbiddenEndTime(-1);
        });
    }

    public void clearNoSpeakTimer() {
        if (timeDisposable != null) {
            timeDisposable.dispose();
            timeDisposable = null;
        }
    }

    public void setNoSpeakState(boolean state) {
        noSpeakState = state;
    }

    public String getNoSpeakTipsStr() {
        return noSpeakTipsStr;
    }

    public void setNoSpeakTipsStr(String s) {
        this.noSpeakTipsStr = s;
    }

    public boolean isNoSpeakState() {
        return noSpeakState;
    }

    private ChatHallConfig hallConfig;

    public ChatHallConfig getHallConfig() {
        return hallConfig;
    }

    public void setHallConfig(ChatHallConfig hallConfig) {
        this.hallConfig = hallConfig;
    }

    public String getHallNoticeTitle() {
        // Callers get an empty string rather than a null dereference when no config has been set
        // yet.
        return hallConfig != null ? hallConfig.needAttentionTitle : "";
    }

    public String getHallNoticeContent() {
        return hallConfig != null ? hallConfig.needAttention : "";
    }


    /**
     * No timer is scheduled here, so the state stays true until setNoSpeakState(false) is called
     * or a later timed mute ends.
     */
    public void onlyNoticeNoSpeak(String tips) {
        noSpeakState = true;
        NoSpeakObservable.getInstance().startNoSpeak(tips);
    }

    /**
     * -1 means no known end time. Any other value is in seconds, as shown by the conversion in
     * toastForbiddenTips.
     */
    private long mForbiddenEndTime = -1L;

    public long getmForbiddenEndTime() {
        return mForbiddenEndTime;
    }

    public void setmForbiddenEndTime(long mForbiddenEndTime) {
        this.mForbiddenEndTime = mForbiddenEndTime;
    }

    public void toastForbiddenTips() {
        // The toast appears only while muted with a known end time. The seconds are multiplied by
        // 1000 to give the milliseconds the formatter expects.
        if (isNoSpeakState() && (mForbiddenEndTime != -1L)) {
            ToastUtils.showLong("您已被禁言，禁言到期时间：" + TimeFormatUtil.formatDate(mForbiddenEndTime * 1000, new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault())));
        }
    }
}
