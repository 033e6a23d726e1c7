package com.evdeza.xchat_core.bean.response.result;

import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.room.bean.RoomInfo;

/**
 * room/get 的返回：房间信息（用户没有房间时 data 为 null）
 */
public class RoomResult extends ServiceResult<RoomInfo> {
}
