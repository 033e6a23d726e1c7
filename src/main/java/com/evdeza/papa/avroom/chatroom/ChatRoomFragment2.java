/*
 * Fragment that inflates the chat room layout, does no setup in initiate and reports its page as
 * not cached.
 */
package com.evdeza.papa.avroom.chatroom;

import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseFragment;

public class ChatRoomFragment2 extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chat_room;
    }

    @Override
    public void initiate() {

    }

    @Override
    protected boolean isPageCached() {
        return false;
    }
}
