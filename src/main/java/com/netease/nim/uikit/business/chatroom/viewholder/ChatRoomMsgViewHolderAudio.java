/*
 * Renders a chat room voice message and plays it on click through the shared MessageAudioControl.
 * Binding runs in a fixed order. layoutByDirection picks backgrounds and the animation drawable by
 * sender side. refreshStatus shows the alert or progress indicator. controlPlaying sizes the
 * bubble, tags the duration label with the message uuid, and either reconnects to the audio
 * already playing or resets the label and animation. Holders are reused for other messages, so
 * onPlayListener checks that uuid tag and ignores callbacks meant for another message.
 */
package com.netease.nim.uikit.business.chatroom.viewholder;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.audio.MessageAudioControl;
import com.netease.nim.uikit.common.media.audioplayer.BaseAudioControl;
import com.netease.nim.uikit.common.media.audioplayer.Playable;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evdeza.papa.utils.DensityUtils;

public class ChatRoomMsgViewHolderAudio extends ChatRoomMsgViewHolderBase {

    /**
     * Milliseconds passed to startPlayAudioDelay before playback starts after a click.
     */
    public static final int CLICK_TO_PLAY_AUDIO_DELAY = 500;

    private TextView durationLabel;

    private View containerView;

    private ImageView animationView;

    // message audio control
    private MessageAudioControl audioControl;

    public ChatRoomMsgViewHolderAudio(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_audio;
    }

    @Override
    protected void inflateContentView() {
        durationLabel = (TextView) findViewById(R.id.message_item_audio_duration);
        containerView = findViewById(R.id.message_item_audio_container);
        animationView = (ImageView) findViewById(R.id.message_item_audio_playing_animation);
        // Starts with no background; layoutByDirection sets the real animation drawable on each
        // bind.
        animationView.setBackgroundResource(0);

        audioControl = MessageAudioControl.getInstance(context);
    }

    @Override
    protected void bindContentView() {
        layoutByDirection();
        refreshStatus();

        controlPlaying();
    }

    /**
     * 点击语音消息
     */
    @Override
    protected void onItemClick() {
        if (audioControl != null) {
            // An incoming voice message whose attachment has not finished transferring cannot be
            // played, so the click is ignored.
            if (message.getDirect() == MsgDirectionEnum.In && message.getAttachStatus() != AttachStatusEnum.transferred) {
                return;
            }
            // Resets the background to the animation list before play, because stop() swaps it for
            // a static frame.
            initPlayAnim();
            int delay = CLICK_TO_PLAY_AUDIO_DELAY;
            audioControl.startPlayAudioDelay(delay, message, onPlayListener);
            // Auto-play of the next voice message stays on unless the UIKit options disable it;
            // the adapter and message let the control find the next one.
            audioControl.setPlayNext(!NimUIKitImpl.getOptions().disableAutoPlayNextAudio, adapter, message);
        }
    }

    private void layoutByDirection() {
        if (isReceivedMessage()) {
            setGravity(animationView, Gravity.CENTER_VERTICAL | Gravity.LEFT);
            setGravity(durationLabel, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            // Received bubbles use a different left background depending on whether the adapter is
            // in the room hall.
            if (getMsgAdapter().isInRoomHall()) {
                containerView.setBackgroundResource(leftBackground());
            } else {
                containerView.setBackgroundResource(leftBackgroundHomeHall());
            }
            animationView.setBackgroundResource(R.drawable.nim_audio_animation_list_left);
            durationLabel.setTextColor(Color.BLACK);
        } else {
            setGravity(animationView, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            setGravity(durationLabel, Gravity.CENTER_VERTICAL | Gravity.LEFT);
            containerView.setBackgroundResource(rightBackground());
            animationView.setBackgroundResource(R.drawable.nim_audio_animation_list_right);
            durationLabel.setTextColor(Color.WHITE);
        }
    }

    private void refreshStatus() {
        AudioAttachment attachment = (AudioAttachment) message.getAttachment(); // 音频附件

        MsgStatusEnum status = message.getStatus();
        AttachStatusEnum attachStatus = message.getAttachStatus();
        // Alert visibility is changed only when the attachment has no local path; with a path it
        // keeps whatever state it already had.
        if (TextUtils.isEmpty(attachment.getPath())) {
            if (attachStatus == AttachStatusEnum.fail || status == MsgStatusEnum.fail) {
                alertButton.setVisibility(View.VISIBLE);
            } else {
                alertButton.setVisibility(View.GONE);
            }
        }

        if (status == MsgStatusEnum.sending || attachStatus == AttachStatusEnum.transferring) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void controlPlaying() {
        AudioAttachment attachment = (AudioAttachment) message.getAttachment(); // 音频附件
        long duration = attachment.getDuration();
        setAudioBubbleWidth(duration);
        // The uuid tag is what isTheSame compares against, so it must be set before playback
        // callbacks can arrive for this binding.
        durationLabel.setTag(message.getUuid());
        // 语音动画
        if (isMessagePlaying(audioControl, message)) {
            // The listener is moved to this holder so progress and end events for the playing
            // message update the view now showing it.
            audioControl.changeAudioControlListener(onPlayListener);
            play();
        } else {
            // When this message is not playing but the control still holds this holder's listener,
            // the listener is cleared so another message's playback no longer reaches this view.
            if (audioControl.getAudioControlListener() != null && audioControl.getAudioControlListener().equals(onPlayListener)) {
                audioControl.changeAudioControlListener(null);
            }
            updateTime(duration);
            stop();
        }
    }

    public static int getAudioMaxEdge() {
        return (int) (0.6 * ScreenUtil.screenMin);
    }

    public static int getAudioMinEdge() {
        return (int) (0.1875 * ScreenUtil.screenMin);
    }

    private void setAudioBubbleWidth(long duration) {
        int maxDuration = NimUIKitImpl.getOptions().audioRecordMaxTime;
        // The duration arrives in milliseconds and is converted to seconds before the width is
        // computed.
        int newVoiceLength = calculateBubbleWidth(TimeUtil.getSecondsByMilliseconds(duration), maxDuration);
        ViewGroup.LayoutParams params = containerView.getLayoutParams();
        params.width = newVoiceLength;
        containerView.setLayoutParams(params);
        // Padding is 12 dp horizontally and 5 dp vertically, converted to pixels.
        containerView.setPadding(DensityUtils.dp2px(12.0F), DensityUtils.dp2px(5.0F), DensityUtils.dp2px(12.0F), DensityUtils.dp2px(5.0F));
    }

    /**
     * 计算语音消息气泡长度
     */
    private int calculateBubbleWidth(long duration, int maxDuration) {
        int DEFAULT_MAX = getAudioMaxEdge();
        int DEFAULT_MIN = getAudioMinEdge();
        int newVoiceLength;
        if (duration <= 0) {
            newVoiceLength = DEFAULT_MIN;
        } else if (duration > 0 && duration <= maxDuration) {
            // The arctangent curve grows quickly for short clips and levels off toward the
            // maximum. At 10 s, atan(1) = π/4 gives a factor of 0.5, so with min 202 and max 648
            // the width is 202 + 446 × 0.5 = 425.
            newVoiceLength = (int) (DEFAULT_MIN + (DEFAULT_MAX - DEFAULT_MIN) * (2d / Math.PI) * Math.atan(duration / 10d));
        } else {
            // A duration longer than audioRecordMaxTime gets the full width, and a duration of
            // zero or less gets the minimum.
            newVoiceLength = DEFAULT_MAX;
        }
        // Clamps the result so rounding can never push the width outside the range from the
        // minimum to the maximum.
        if (newVoiceLength < DEFAULT_MIN) {
            newVoiceLength = DEFAULT_MIN;
        } else if (newVoiceLength > DEFAULT_MAX) {
            newVoiceLength = DEFAULT_MAX;
        }

        return newVoiceLength;
    }

    private void updateTime(long duration) {
        long seconds = TimeUtil.getSecondsByMilliseconds(duration);
        // Shows whole seconds followed by a double-quote mark, such as 7"; a negative value clears
        // the label.
        if (seconds >= 0) {
            durationLabel.setText(seconds + "\"");
        } else {
            durationLabel.setText("");
        }
    }

    // 语音动画
    protected boolean isMessagePlaying(MessageAudioControl audioControl, IMMessage message) {
        return (audioControl.getPlayingAudio() != null && audioControl.getPlayingAudio().isTheSame(message));
    }

    // start the playing animation
    private void play() {
        // The animation starts only when the background is an AnimationDrawable, which
        // initPlayAnim and layoutByDirection set.
        if (animationView.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) animationView.getBackground();
            animation.start();
        }
    }

    // stop the playing animation
    private void stop() {
        if (animationView.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) animationView.getBackground();
            animation.stop();

            // After stopping, the static end frame replaces the animation list, so the next play
            // needs initPlayAnim again.
            endPlayAnim();
        }
    }

    // 开始播放动画播放前的状态
    private void initPlayAnim() {
        if (isReceivedMessage()) {
            animationView.setBackgroundResource(R.drawable.nim_audio_animation_list_left);
        } else {
            animationView.setBackgroundResource(R.drawable.nim_audio_animation_list_right);
        }
    }

    // 停止播放动画状态
    private void endPlayAnim() {
        if (isReceivedMessage()) {
            animationView.setBackgroundResource(R.drawable.nim_audio_animation_list_left_3);
        } else {
            animationView.setBackgroundResource(R.drawable.nim_audio_animation_list_right_3);
        }
    }

    private BaseAudioControl.AudioControlListener onPlayListener = new BaseAudioControl.AudioControlListener() {
        @Override
        public void updatePlayingProgress(Playable audio, long curPosition) {
            if (!isTheSame(message.getUuid())) {
                return;
            }

            // Progress positions past the clip's duration are ignored, so the label never shows
            // more than the full length.
            if (curPosition > audio.getDuration()) {
                return;
            }

            updateTime(curPosition);
        }

        @Override
        public void onAudioControllerReady(Playable audio) {
            if (!isTheSame(message.getUuid())) {
                return;
            }

            // play anim
            play();
        }

        @Override
        public void onEndPlay(Playable audio) {
            if (!isTheSame(message.getUuid())) {
                return;
            }

            // When playback ends, the label goes back to the full duration and the animation stops
            // on its end frame.
            updateTime(audio.getDuration());
            stop();
        }
    };

    private boolean isTheSame(String uuid) {
        // Reads the uuid tag that controlPlaying set; an empty or mismatched uuid returns false.
        String viewUuid = durationLabel.getTag().toString();

        return !TextUtils.isEmpty(uuid) && uuid.equals(viewUuid);
    }
}
