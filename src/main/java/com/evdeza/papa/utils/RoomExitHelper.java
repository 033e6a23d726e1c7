/*
 * Logs the user out after leaving the current room. exitAndClearState asks AvRoomModel to exit. On
 * either success or failure it runs the same teardown, so a failed exit never blocks logout.
 */
package com.evdeza.papa.utils;

import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.websocket.WebSocketClient;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.manager.SeedBeanManager;
import com.evdeza.xchat_core.room.model.AvRoomModel;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

/**
 * 退出登录（设置页"退出登录"、被踢下线）：先离开当前房间并清掉房间状态（AvRoomModel.exitRoom：退出聊天室、
 * 离开语音频道、AvRoomDataManager.release、通知服务器），清掉种豆状态并关闭种豆的 WebSocket（它带着这个账号的
 * ticket），再注销账号。注销通知 IAuthClient.onLogout，IM 随之退出，MainActivity 打开登录页。
 */
public class RoomExitHelper {

    private RoomExitHelper() {
    }

    public static void exitAndClearState() {
        // 不在房间里时 exitRoom 直接回调成功；退出失败也照样注销
        new AvRoomModel().exitRoom(new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                logout();
            }

            @Override
            public void onFail(int code, String error) {
                logout();
            }
        });
    }

    private static void logout() {
        // Teardown order: seed-bean state is cleared, the WebSocket client is released and closed,
        // and IAuthCore.logout runs last.
        SeedBeanManager.getInstance().exitLoginClear();
        WebSocketClient.getInstance().release();
        WebSocketClient.getInstance().close();
        CoreManager2.getCore(IAuthCore.class).logout();
    }
}
