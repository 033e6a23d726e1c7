/*
 * Holds one page of a room's blacklist; each entry is a user id, a nickname and an avatar.
 */
package com.evdeza.xchat_core.bean.response;

import java.util.List;

/**
 * api/roomblack/page 的返回：房间黑名单的一页
 */
public class RoomBlackResponse {

    /**
     * Null if the response has no list field.
     */
    public List<RoomBlackBean> list;

    public static class RoomBlackBean {
        public long uid;
        public String nick;
        public String avatar;
    }
}
