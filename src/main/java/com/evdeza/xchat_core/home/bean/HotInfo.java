/*
 * Plain serializable holder whose only state is one room list, reachable either through the public
 * field or through the getter and setter.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * home/v2/hotindex 的返回：热门房间列表。也作为首页热门行（HomeItem type -12）的数据。
 */
public class HotInfo implements Serializable {

    public List<HomeRoom> listRoom;

    public List<HomeRoom> getListRoom() {
        return listRoom;
    }

    public void setListRoom(List<HomeRoom> listRoom) {
        this.listRoom = listRoom;
    }
}
