package com.evdeza.papa.avroom.chatroom;

import com.evdeza.papa.base.BaseFragment;

/**
 * 显示在线人数的Fragment
 */
public abstract class OnlineNumberFragment extends BaseFragment {
    /**
     * 刷新在线人数
     */
    public void setOnlineNumber(int onlineNumber) {
    }
}
