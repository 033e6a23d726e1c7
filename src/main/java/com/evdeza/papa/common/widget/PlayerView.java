/*
 * PlayerView is a compound audio control that inflates a play button and a time label into itself.
 * updateView switches the button icon between play and pause for a given mode, and any value other
 * than 0 shows pause. The mode constants are private, so callers pass the raw ints 0 or 1.
 */
package com.evdeza.papa.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.papa.R;

public class PlayerView extends FrameLayout {
    private static final int MODE_NORMAL  = 0;
    private static final int MODE_PLAYING = 1;

    private ImageView playerIv;
    private TextView  timeTv;

    public PlayerView(Context context) {
        super(context);
        init();
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so playerIv is set before updateView runs. The layout is
     * inflated into this view.
     */
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_audio_player_view, this, true);
        playerIv = view.findViewById(R.id.player_iv);
        timeTv = view.findViewById(R.id.time_tv);
    }

    /**
     * Mode 0 shows the play icon and mode 1 the pause icon; any other value also shows pause.
     */
    public void updateView(int mode) {
        switch (mode) {
            case MODE_NORMAL:
                playerIv.setImageResource(R.drawable.btn_play);
                break;

            case MODE_PLAYING:
                playerIv.setImageResource(R.drawable.btn_pause);
                break;

            // Unknown modes, such as 2 or -1, are treated as playing.
            default:
                playerIv.setImageResource(R.drawable.btn_pause);
                break;
        }
    }
}
