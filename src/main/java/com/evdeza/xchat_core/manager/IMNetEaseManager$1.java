package com.evdeza.xchat_core.manager;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import io.reactivex.SingleEmitter;

import java.util.List;

/**
 * Adapts the chat room member query callback to an RxJava Single. A success passes the list
 * through, and both failure paths end the Single with an error.
 */
class IMNetEaseManager$1 implements RequestCallback<List<ChatRoomMember>> {
    final /* synthetic */ IMNetEaseManager this$0;
    final /* synthetic */ SingleEmitter val$emitter;

    IMNetEaseManager$1(IMNetEaseManager this$0, SingleEmitter emitter) {
        this.this$0 = this$0;
        this.val$emitter = emitter;
    }

    public void onSuccess(List<ChatRoomMember> members) {
        this.val$emitter.onSuccess(members);
    }

    /**
     * The numeric code survives only inside the message text.
     */
    public void onFailed(int code) {
        this.val$emitter.onError(new Exception("错误码: " + code));
    }

    public void onException(Throwable exception) {
        this.val$emitter.onError(exception);
    }
}
