/*
 * Hands the search keyword unchanged to the room core's roomSearch, which returns nothing, so
 * results must come back through another channel.
 */
package com.evdeza.xchat_core.search.model;

import com.evdeza.xchat_core.room.IRoomCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

public class SearchModel  {

    public void searchRoom(String searchRoom) {
        CoreManager2.getCore(IRoomCore.class).roomSearch(searchRoom);
    }
}
