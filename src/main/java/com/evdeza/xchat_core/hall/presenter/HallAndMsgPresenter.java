package com.evdeza.xchat_core.hall.presenter;

import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.hall.view.HallAndMsgView;

/**
 * 房间里的“大厅和消息”面板（HallAndMsgActivity）。面板的两页各自取数据（最近联系人、大厅聊天室），
 * 面板本身不向服务器请求什么，所以这里只有 MVP 的生命周期。
 */
public class HallAndMsgPresenter extends BaseMvpPresenter<HallAndMsgView> {
}
