/*
 * Builds the room's bottom toolbar of eight icons from a layout and turns taps on them into calls
 * on a single BottomActionListener. initViews inflates the layout, looks up each icon and
 * registers this view as the click handler for all of them. It then leaves the mic icon disabled
 * and showing its closed image. Callers drive state afterwards: they enable the mic, swap the mic
 * and remote-mute images, and show or hide the face, mic and music icons together.
 */
package com.evdeza.papa.avroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evdeza.papa.R;
import com.evdeza.papa.avroom.BottomActionListener;

public class BottomView extends RelativeLayout implements View.OnClickListener {

    private ImageView micIcon;
    private ImageView sendMsgIcon;
    private ImageView sendGiftIcon;
    private ImageView hatIcon;
    private ImageView magicIcon;
    private ImageView faceIcon;
    private ImageView remoteMicIcon;
    private ImageView musicIcon;

    /**
     * Set after construction; until setBottomViewListener is called with a non-null value, the
     * null checks in onClick drop every tap.
     */
    private BottomActionListener listener;

    public BottomView(Context context) {
        super(context);
        initViews();
    }

    public BottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Attaches the layout's children directly to this RelativeLayout, so every findViewById
        // below depends on this call coming first.
        inflate(getContext(), R.layout.layout_bottom_view, this);

        micIcon = findViewById(R.id.icon_room_open_mic);
        sendMsgIcon = findViewById(R.id.icon_room_send_msg);
        faceIcon = findViewById(R.id.icon_room_face);
        sendGiftIcon = findViewById(R.id.icon_room_send_gift);
        magicIcon = findViewById(R.id.icon_room_send_magic);
        remoteMicIcon = findViewById(R.id.icon_room_open_remote_mic);
        musicIcon = findViewById(R.id.icon_music_flag);
        hatIcon = findViewById(R.id.iv_hat_enter);

        micIcon.setOnClickListener(this);
        sendMsgIcon.setOnClickListener(this);
        faceIcon.setOnClickListener(this);
        sendGiftIcon.setOnClickListener(this);
        remoteMicIcon.setOnClickListener(this);
        magicIcon.setOnClickListener(this);
        musicIcon.setOnClickListener(this);
        hatIcon.setOnClickListener(this);

        // Runs after the click wiring above, so the mic icon ends up unclickable with its listener
        // removed until a caller passes true to setMicBtnEnable.
        setMicBtnEnable(false);
        setMicBtnOpen(false);
    }

    public void setBottomViewListener(BottomActionListener listener) {
        this.listener = listener;
    }

    /**
     * Enabling must re-register this view as the listener, because disabling clears it with
     * setOnClickListener(null) rather than only turning off clickability.
     */
    public void setMicBtnEnable(boolean enable) {
        if (enable) {
            micIcon.setClickable(true);
            micIcon.setOnClickListener(this);
        } else {
            micIcon.setClickable(false);
            micIcon.setOnClickListener(null);
        }
    }

    public void setMicBtnOpen(boolean isOpen) {
        if (isOpen) {
            micIcon.setImageResource(R.drawable.icon_room_open_mic);
        } else {
            micIcon.setImageResource(R.drawable.icon_room_close_mic);
        }
    }

    /**
     * The image choice is inverted relative to the flag: isOpen true shows the remote-mute close
     * drawable, and false shows the open one.
     */
    public void setRemoteMuteOpen(boolean isOpen) {
        if (isOpen) {
            remoteMicIcon.setImageResource(R.drawable.icon_remote_mute_close);
        } else {
            remoteMicIcon.setImageResource(R.drawable.icon_remote_mute_open);
        }
    }

    /**
     * Only the face, mic and music icons change here; the message, gift, magic, remote mic and hat
     * icons keep their current visibility.
     */
    public void showIcons() {
        faceIcon.setVisibility(VISIBLE);
        micIcon.setVisibility(VISIBLE);
        musicIcon.setVisibility(VISIBLE);
    }

    public void hideIcons() {
        faceIcon.setVisibility(GONE);
        micIcon.setVisibility(GONE);
        musicIcon.setVisibility(GONE);
    }

    /**
     * The four mic-state entry points share two behaviours: on and up show the three icons, while
     * off and down hide them with GONE.
     */
    public void showOnMicView() { showIcons(); }
    public void showOffMicView() { hideIcons(); }
    public void showUpMicBottom() { showIcons(); }
    public void showDownMicBottom() { hideIcons(); }

    @Override
    public void onClick(View v) {
        // Each icon id maps to exactly one listener method, and ids not listed fall through to
        // default and do nothing.
        switch (v.getId()) {
            case R.id.icon_room_open_mic:
                if (listener != null) listener.toggleMic(this);
                break;
            case R.id.icon_room_send_magic:
                if (listener != null) listener.openHall();
                break;
            case R.id.icon_music_flag:
                // Music hands over the icon view itself, while the two mic toggles hand over this
                // BottomView; the other entries pass nothing.
                if (listener != null) listener.attachView(musicIcon);
                break;
            case R.id.icon_room_send_gift:
                if (listener != null) listener.showMenu();
                break;
            case R.id.icon_room_send_msg:
                if (listener != null) listener.showInputDialog();
                break;
            case R.id.icon_room_face:
                if (listener != null) listener.showDialog();
                break;
            case R.id.icon_room_open_remote_mic:
                if (listener != null) listener.toggleRemoteMute(this);
                break;
            case R.id.iv_hat_enter:
                if (listener != null) listener.openSeedBean();
                break;
            default:
                break;
        }
    }

    public void setHatVisible(boolean visible) {
        if (hatIcon != null) {
            // GONE rather than INVISIBLE, so hiding the hat also frees its space in the layout.
            hatIcon.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
