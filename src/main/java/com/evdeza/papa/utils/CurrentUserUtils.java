/*
 * Static shortcuts to session state: the logged-in uid from the auth core, the uid of the current
 * room from AvRoomDataManager, and the recommend-notice flag stored in DemoCache.
 */
package com.evdeza.papa.utils;

import com.evdeza.xchat_core.DemoCache;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

public class CurrentUserUtils {
    public static long getCurrentUid2() {
        return CoreManager2.getCore(IAuthCore.class).getCurrentUid();
    }

    /**
     * 获取当前房间的主播id
     * @return 主播id
     */
    public static long getCurrentRoomUid() {
        // With no current room this returns 0 instead of throwing.
        if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
            return 0;
        }
        return AvRoomDataManager.get().mCurrentRoomInfo.getUid();
    }

    public static boolean shouldNoticeIntoRecommend() {
        return DemoCache.getShouldNoticeIntoRecommend();
    }

    public static void setShouldNoticeIntoRecommend(boolean shouldNoticeIntoRecommend) {
        DemoCache.saveShouldNoticeIntoRecommend(shouldNoticeIntoRecommend);
    }
}
