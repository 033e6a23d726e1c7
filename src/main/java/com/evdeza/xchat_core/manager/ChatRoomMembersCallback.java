/*
 * Bridges a NetEase IM callback for a chat room member list into an RxJava SingleEmitter, so
 * success emits the list and a failure code or thrown exception ends the Single with an error.
 */
package com.evdeza.xchat_core.manager;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import io.reactivex.SingleEmitter;

import java.util.List;

class ChatRoomMembersCallback implements RequestCallback<List<ChatRoomMember>> {
    final IMNetEaseManager manager;
    final SingleEmitter emitter;

    ChatRoomMembersCallback(IMNetEaseManager manager, SingleEmitter emitter) {
        this.manager = manager;
        this.emitter = emitter;
    }

    public void onSuccess(List<ChatRoomMember> members) {
        this.emitter.onSuccess(members);
    }

    /**
     * The numeric code survives only as text inside the message of a plain Exception, so
     * subscribers cannot read it back as a number.
     */
    public void onFailed(int code) {
        this.emitter.onError(new Exception("错误码: " + code));
    }

    public void onException(Throwable exception) {
        this.emitter.onError(exception);
    }
}
