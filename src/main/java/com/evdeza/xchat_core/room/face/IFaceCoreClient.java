package com.evdeza.xchat_core.room.face;

import com.evdeza.xchat_framework.coremanager.ICoreClient;

import java.util.List;

/**
 * 房间表情（IFaceCore）的通知
 */
public interface IFaceCoreClient extends ICoreClient {

    /**
     * 收到麦上用户发的表情
     */
    void onReceiveFace(List<FaceReceiveInfo> faceReceiveInfos);
}
