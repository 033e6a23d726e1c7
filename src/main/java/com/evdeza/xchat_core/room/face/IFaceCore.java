/*
 * Contract for room faces. sendFace and sendAllFace post a face message to the current room and
 * show it locally at once. Incoming face messages enter through onReceiveChatRoomMessages and are
 * handed on to IFaceCoreClient.onReceiveFace. The remaining methods expose the loaded face
 * configuration.
 */
package com.evdeza.xchat_core.room.face;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.evdeza.xchat_framework.coremanager.CoreHandle;

import java.util.List;

/**
 * 房间表情：发送、接收（通知 {@link IFaceCoreClient#onReceiveFace}）和表情配置。
 */
public interface IFaceCore extends CoreHandle {

    /**
     * 刚发出的表情还在麦位上播放（这时不再发新的）
     */
    boolean isShowingFace();

    /**
     * 「一起玩」用的表情；配置还没加载好时为 null（同时开始重新加载）
     */
    FaceInfo getPlayTogetherFace();

    /**
     * 给麦上的每个人（含房主位）各扔一次这个表情，结果随机，作为一条表情消息发到当前房间，自己这边也立刻显示
     */
    void sendAllFace(FaceInfo faceInfo);

    /**
     * Looks up a loaded face by its id; for a received face the id comes from
     * FaceReceiveInfo.getFaceId.
     */
    FaceInfo findFaceInfoById(int faceId);

    /**
     * 表情面板列出的全部表情；配置还没加载好时为空列表（同时开始重新加载）
     */
    List<FaceInfo> getFaceInfos();

    /**
     * 自己扔一次这个表情（结果随机），作为一条表情消息发到当前房间，自己这边也立刻显示
     */
    void sendFace(FaceInfo faceInfo);

    /**
     * IMNetEaseManager 把收到的表情类消息交给这里：通知麦位播放，播放完后把结果放进公屏消息
     */
    void onReceiveChatRoomMessages(List<ChatRoomMessage> messages);
}
