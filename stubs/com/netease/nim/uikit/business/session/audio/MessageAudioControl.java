/*
 * Replacement for the NetEase IM UIKit's MessageAudioControl (the UIKit is a source module that no
 * registry serves): plays voice messages (AudioAttachment) of a message list, one at a time, and —
 * when asked with setPlayNext — goes on with the next received voice message of the same list.
 */
package com.netease.nim.uikit.business.session.audio;

import android.content.Context;

import com.netease.nim.uikit.common.media.audioplayer.BaseAudioControl;
import com.netease.nim.uikit.common.media.audioplayer.Playable;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class MessageAudioControl extends BaseAudioControl<IMMessage> {

    private static MessageAudioControl instance;

    private boolean playNext;
    private BaseMultiItemFetchLoadAdapter<?> adapter;

    public static synchronized MessageAudioControl getInstance(Context context) {
        if (instance == null) {
            instance = new MessageAudioControl(context);
        }
        return instance;
    }

    private MessageAudioControl(Context context) {
        super(context);
    }

    /**
     * Whether, after message ends, the next received voice message of the adapter's list plays;
     * the rows then rebind so the next one shows its animation.
     */
    public void setPlayNext(boolean playNext, BaseMultiItemFetchLoadAdapter adapter, IMMessage message) {
        this.playNext = playNext;
        this.adapter = adapter;
    }

    @Override
    protected Playable toPlayable(IMMessage message) {
        if (!(message.getAttachment() instanceof AudioAttachment)) {
            return null;
        }
        final AudioAttachment attachment = (AudioAttachment) message.getAttachment();
        return new Playable() {
            @Override
            public long getDuration() {
                return attachment.getDuration();
            }

            @Override
            public String getPath() {
                return attachment.getPath();
            }
        };
    }

    @Override
    protected boolean isSame(IMMessage a, IMMessage b) {
        return a.isTheSame(b);
    }

    @Override
    protected void onPlayCompleted(IMMessage message) {
        if (!playNext || adapter == null) {
            return;
        }
        IMMessage next = nextReceivedAudio(adapter.getData(), message);
        if (next != null) {
            startPlayAudioDelay(0, next, null);
            adapter.notifyDataSetChanged();
        }
    }

    private static IMMessage nextReceivedAudio(List<? extends IMMessage> list, IMMessage current) {
        boolean passed = false;
        for (IMMessage item : list) {
            if (passed) {
                if (item.getAttachment() instanceof AudioAttachment && item.getDirect() == MsgDirectionEnum.In) {
                    return item;
                }
            } else if (item.isTheSame(current)) {
                passed = true;
            }
        }
        return null;
    }
}
