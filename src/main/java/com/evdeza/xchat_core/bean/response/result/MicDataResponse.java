package com.evdeza.xchat_core.bean.response.result;

/**
 * room/setRoomMic（设置用户的房间角色）的返回。调用方只关心成功与否，不读取其中的字段。
 */
public class MicDataResponse {
}
