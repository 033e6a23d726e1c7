/*
 * Background service that asks the server to open a treasure box right away and then every two
 * seconds, until a result reports zero remaining keys. Each result is posted on RxBus and triggers
 * a wallet refresh. The static fields are shared with callers: autoOpen and openCount are read for
 * every request, and isRunning follows onCreate and onDestroy.
 */
package com.evdeza.papa.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.evdeza.papa.avroom.treasurebox.ApiHolder;
import com.evdeza.papa.libcommon.rxbus.RxBus;
import com.evdeza.papa.utils.CurrentUserUtils;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.room.bean.OpenBoxResult;
import com.evdeza.xchat_core.utils.net.ErrorConsumer;
import com.evdeza.xchat_core.utils.net.RxHelper;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class OpenBoxService extends Service {
    private Disposable timerDisposable;
    private Disposable requestDisposable;
    private final CompositeDisposable requestDisposables = new CompositeDisposable();
    private long timeStamp;
    private long nonce;
    /**
     * Last remaining key count reported by the server; zero ends the loop.
     */
    private int remainKeys;

    public static boolean isRunning;
    public static boolean autoOpen;
    public static int openCount;

    public static void start(Context context) {
        context.startService(new Intent(context, OpenBoxService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, OpenBoxService.class));
    }

    /**
     * The fields named timeStamp and nonce are set once, from the current user id and the current
     * room uid, and sent unchanged with every request.
     */
    public OpenBoxService() {
        timeStamp = CurrentUserUtils.getCurrentUid2();
        nonce = CurrentUserUtils.getCurrentRoomUid();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        // The interval does not wait for replies, so a reply slower than two seconds overlaps with
        // the next request.
        timerDisposable = Observable.interval(0, 2, TimeUnit.SECONDS)
                .subscribe(this::requestOpenBox);
    }

    private void requestOpenBox(Long aLong) {
        // Each tick replaces requestDisposable; every request is also kept in requestDisposables,
        // so onDestroy disposes all requests still in flight. A finished request leaves the set.
        if (requestDisposable != null && requestDisposable.isDisposed()) {
            requestDisposables.delete(requestDisposable);
        }
        requestDisposable = ApiHolder.getApi()
                .openBox(1, autoOpen, timeStamp, nonce, openCount)
                .compose(RxHelper.singleMainResult())
                .doOnError(new ErrorConsumer())
                .subscribe(this::handleOpenBoxResult);
        requestDisposables.add(requestDisposable);
    }

    private void handleOpenBoxResult(OpenBoxResult openBoxResult) throws Exception {
        remainKeys = openBoxResult.getRemainKeyNum();
        RxBus.get().post(openBoxResult);
        // Gold prizes go into the wallet; the refreshed wallet comes back as room event 55.
        CoreManager2.getCore(IPayCore.class).getWalletInfo(CurrentUserUtils.getCurrentUid2());
        // With no keys left, the timer stops and the service stops itself; onDestroy then disposes
        // any requests still pending.
        if (remainKeys == 0) {
            timerDisposable.dispose();
            stopSelf();
        }
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer may be null if onDestroy runs before onCreate has set it, hence the check.
        isRunning = false;
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        requestDisposables.dispose();
    }
}
