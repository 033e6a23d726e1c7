/*
 * Handles a tap on a NIM status-bar notification by reducing its payload to at most one IMMessage,
 * forwarding to MainActivity through MainActivity.start and then finishing. pickMessage accepts a
 * single message, or a non-empty list whose items are all IMMessage with the same non-null session
 * id, and returns the first one. Any other payload gives null, and MainActivity then gets an
 * intent without the extra.
 */
package com.evdeza.papa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;
import java.util.List;

/**
 * 云信状态栏通知的入口（SDKOptions.statusBarNotificationConfig.notificationEntrance，不显示界面）。
 * 云信把通知的消息放在 {@link #EXTRA_NOTIFY_CONTENT}（一条消息，或同一批消息的列表）；这里把要打开的那条消息
 * 转交给 MainActivity（handleIntent 打开对应的单聊），然后关闭。多条消息来自不同会话时只打开首页。
 */
public class NimMiddleActivity extends Activity {

    public static final String EXTRA_NOTIFY_CONTENT = "com.netease.nim.EXTRA.NOTIFY_CONTENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent extras = new Intent();
        IMMessage message = pickMessage(getIntent());
        if (message != null) {
            extras.putExtra(EXTRA_NOTIFY_CONTENT, message);
        }
        MainActivity.start(this, extras);
        finish();
    }

    private static IMMessage pickMessage(Intent intent) {
        if (intent == null) {
            return null;
        }
        Serializable content;
        try {
            content = intent.getSerializableExtra(EXTRA_NOTIFY_CONTENT);
        } catch (RuntimeException e) {
            // 解不开的 extra（例如来自别的版本）按没有处理
            return null;
        }
        if (content instanceof IMMessage) {
            return (IMMessage) content;
        }
        if (!(content instanceof List) || ((List<?>) content).isEmpty()) {
            return null;
        }
        IMMessage first = null;
        for (Object item : (List<?>) content) {
            if (!(item instanceof IMMessage)) {
                return null;
            }
            IMMessage message = (IMMessage) item;
            if (first == null) {
                first = message;
            } else if (first.getSessionId() == null || !first.getSessionId().equals(message.getSessionId())) {
                return null;
            }
        }
        return first;
    }
}
