/*
 * Turns the launching intent into a LinkedInfo for ILinkedCore and then closes without showing a
 * layout. param reads each key from the string extra first, falls back to the query parameter of a
 * hierarchical data URI, and trims the result. readLinkedInfo drops intents that carry neither key
 * and keeps roomUid only when it is all digits.
 */
package com.evdeza.papa;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evdeza.xchat_core.linked.ILinkedCore;
import com.evdeza.xchat_core.linked.LinkedInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

/**
 * LinkedME 深度链接的中间页（不显示界面）：MainActivity 在登录成功后打开它，App 被链接唤起时也会打开它。
 * 从链接（intent 的 data 查询参数或同名 extra：roomUid、channel）取出参数交给 ILinkedCore，
 * 再由它通知 MainActivity 进入房间；没有参数时什么也不做。然后立即关闭。
 */
public class MiddleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinkedInfo linkedInfo = readLinkedInfo(getIntent());
        if (linkedInfo != null) {
            CoreManager2.getCore(ILinkedCore.class).updateLinkedInfo(linkedInfo);
        }
        // finish runs on every path, including when nothing was read, so this activity never stays
        // in the back stack.
        finish();
    }

    private static LinkedInfo readLinkedInfo(Intent intent) {
        if (intent == null) {
            return null;
        }
        String roomUid = param(intent, "roomUid");
        String channel = param(intent, "channel");
        // Only when both keys are empty or missing is the intent skipped; one key is enough, so
        // channel "a" with no roomUid still gives a LinkedInfo whose roomUid is null.
        if (TextUtils.isEmpty(roomUid) && TextUtils.isEmpty(channel)) {
            return null;
        }
        LinkedInfo linkedInfo = new LinkedInfo();
        // 只接受十进制的房主 uid（MainActivity 用 Long.valueOf 解析）
        linkedInfo.setRoomUid(roomUid != null && roomUid.matches("\\d+") ? roomUid : null);
        linkedInfo.setChannel(channel);
        return linkedInfo;
    }

    private static String param(Intent intent, String key) {
        String value = intent.getStringExtra(key);
        Uri data = intent.getData();
        // A non-empty extra wins. The URI is read only when it is hierarchical, because
        // getQueryParameter throws on opaque URIs such as mailto:.
        if (TextUtils.isEmpty(value) && data != null && data.isHierarchical()) {
            value = data.getQueryParameter(key);
        }
        // Trimming happens after the choice, so a whitespace-only extra still blocks the URI
        // fallback and comes back as an empty string.
        return value == null ? null : value.trim();
    }
}
