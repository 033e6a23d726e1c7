/*
 * Background service that polls the server for force-update info, once at start and then every ten
 * minutes. When a reply says an update is needed, it shows a ForceCloseDialog over the current
 * activity, then stops polling and stops itself. Confirming the dialog opens the reply's URL
 * through an ACTION_VIEW intent.
 */
package com.evdeza.papa.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.evdeza.papa.avroom.treasurebox.ApiHolder;
import com.evdeza.papa.ui.widget.ForceCloseDialog;
import com.evdeza.papa.utils.AppContext;
import com.evdeza.xchat_core.bean.ForceUpdateInfo;
import com.evdeza.xchat_core.utils.net.ErrorConsumer;
import com.evdeza.xchat_core.utils.net.RxHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class RequestService extends Service implements ForceCloseDialog.ForceCloseListener {
    private Disposable updateTimer;
    private ForceUpdateInfo updateInfo;

    public static void start(Context context) {
        // startService can throw, for example when the app may not start a background service; the
        // failure is only printed and no polling starts.
        try {
            context.startService(new Intent(context, RequestService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, RequestService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        updateTimer = Observable.interval(0, 10, TimeUnit.MINUTES)
                .subscribe(this::checkForceUpdate);
    }

    private void checkForceUpdate(Long aLong) {
        ApiHolder.getApi().getForceUpdateInfo()
                .compose(RxHelper.singleMainResult())
                .doOnError(new ErrorConsumer())
                .subscribe(this::showUpdateDialog);
    }

    private void showUpdateDialog(ForceUpdateInfo info) throws Exception {
        // A null reply or one with needUpdate false changes nothing, and polling goes on.
        if (info != null && info.needUpdate) {
            // Kept so onConfirm can read the URL after the dialog is shown.
            updateInfo = info;
            ForceCloseDialog dialog = new ForceCloseDialog(AppContext.getCurrentActivity(), info.title, info.content, info.btnTitle);
            dialog.setListener(this);
            dialog.show();
            // Polling ends after the first dialog, so at most one dialog is shown per service
            // start.
            updateTimer.dispose();
            stopSelf();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateTimer != null) {
            updateTimer.dispose();
        }
    }

    @Override
    public void onConfirm() {
        // Without a stored reply, confirming does nothing.
        if (updateInfo != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri url = Uri.parse(updateInfo.url);
            intent.setData(url);
            AppContext.getCurrentActivity().startActivity(intent);
        }
    }

    @Override
    public void onDismiss() {
    }
}
