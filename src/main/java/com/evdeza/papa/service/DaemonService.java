/*
 * A started foreground service that shows a room notification while the user is in a room. start
 * packs the RoomInfo into the intent as a Parcelable. onStartCommand reads it back and calls
 * startForeground with a notification built from it, so each later start replaces the notification
 * under the same id. stop, or start with a null room, stops the service, and onDestroy removes the
 * notification. Tapping the notification opens an activity chosen by the room type.
 */
package com.evdeza.papa.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.evdeza.papa.R;
import com.evdeza.papa.avroom.activity.AVRoomActivity;
import com.evdeza.papa.avroom.activity.PKRoomActivity;
import com.evdeza.xchat_core.room.bean.RoomInfo;

/**
 * 守护服务：在房间里（含最小化）时作为前台服务运行，通知栏显示当前房间，点通知回到房间；
 * 让应用切到后台后进程和语音不被系统回收。MainActivity 在切换房间时 start，退出房间时 stop。
 */
public class DaemonService extends Service {

    private static final String EXTRA_ROOM_INFO = "EXTRA_ROOM_INFO";
    private static final String CHANNEL_ID = "daemon_room";
    /**
     * The same id is used on every startForeground call, so a new room updates the single
     * notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 0x1d43;

    /**
     * 显示（或换成）roomInfo 的通知；roomInfo 为 null 时等同 {@link #stop(Context)}。
     */
    public static void start(Context context, RoomInfo roomInfo) {
        // A null context does nothing.
        if (context == null) {
            return;
        }
        if (roomInfo == null) {
            stop(context);
            return;
        }
        Intent intent = new Intent(context, DaemonService.class);
        // The cast selects the Parcelable overload of putExtra. It throws ClassCastException if
        // RoomInfo is not Parcelable.
        intent.putExtra(EXTRA_ROOM_INFO, (Parcelable) roomInfo);
        try {
            // Android 8 起应用在后台时 startService 会抛 IllegalStateException，只打印
            context.startService(intent);
        } catch (Exception e) {
            // On failure the service does not start, and the caller is not told.
            e.printStackTrace();
        }
    }

    public static void stop(Context context) {
        if (context == null) {
            return;
        }
        context.stopService(new Intent(context, DaemonService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent and an intent without the extra both lead to stopSelf below.
        RoomInfo roomInfo = intent == null ? null : (RoomInfo) intent.getParcelableExtra(EXTRA_ROOM_INFO);
        if (roomInfo == null) {
            // 系统重启服务时没有房间信息，不再常驻
            stopSelf();
            // START_NOT_STICKY stops the system from recreating the service on its own after the
            // process is killed.
            return START_NOT_STICKY;
        }
        // A repeated call with the same id replaces the notification already shown.
        startForeground(NOTIFICATION_ID, buildNotification(roomInfo));
        return START_NOT_STICKY;
    }

    private Notification buildNotification(RoomInfo roomInfo) {
        // Notification channels exist only from Android 8. Before that, NotificationCompat ignores
        // the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only when it is missing, so later calls reuse the existing
            // one.
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "房间",
                        NotificationManager.IMPORTANCE_LOW));
            }
        }
        // A null or empty room title falls back to "房间".
        String title = TextUtils.isEmpty(roomInfo.getTitle()) ? "房间" : roomInfo.getTitle();
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.chatting_room)
                .setContentTitle("正在房间：" + title)
                .setContentText("点击返回房间")
                .setOngoing(true)
                .setContentIntent(roomIntent(roomInfo))
                .build();
    }

    /**
     * 点通知回到房间：PK 房（含无限 PK）进 PKRoomActivity，其他进 AVRoomActivity，与 MainActivity 的进房一致。
     */
    private PendingIntent roomIntent(RoomInfo roomInfo) {
        // If either isPkRoom() or infinitePkSwitch is true, the tap opens PKRoomActivity.
        Class<?> target = roomInfo.isPkRoom() || roomInfo.infinitePkSwitch ? PKRoomActivity.class : AVRoomActivity.class;
        Intent intent = new Intent(this, target);
        intent.putExtra("ROOM_UID", roomInfo.getUid());
        // NEW_TASK is needed because the activity is launched from outside any activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            // API 31 and later require a mutability flag on every PendingIntent.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes each new notification rewrite the extras
        // of the one shared PendingIntent, so a tap opens the latest room.
        return PendingIntent.getActivity(this, 0, intent, flags);
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the notification.
        stopForeground(true);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service only supports being started, not bound.
        return null;
    }
}
