/*
 * Callbacks the recommend presenter invokes on the main thread: one for failure, one with the room
 * list.
 */
package com.evdeza.xchat_core.recommend;

import com.evdeza.papa.libcommon.base.IMvpBaseView;
import com.evdeza.xchat_core.room.bean.RoomInfo;

import java.util.List;

public interface RecommendView extends IMvpBaseView {

  void getRecommendListFail();

  void getRecommendListSuccess(List<RoomInfo> result);
}
