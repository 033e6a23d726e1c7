/*
 * Bottom-sheet dialog with two 0–100 sliders, one for music playback volume and one for recording
 * volume, both read from and written to IPlayerCore. Each slider change is sent to the player
 * right away and shown as a percentage label. onCreate also sets the sheet's peek height and the
 * window size, using the navigation bar height to keep both above it.
 */
package com.evdeza.papa.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.ui.widget.marqueeview.DensityUtils;
import com.evdeza.xchat_core.player.IPlayerCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

/**
 * 音量调节
 */
public class VoiceSeekDialog extends BottomSheetDialog implements SeekBar.OnSeekBarChangeListener {

    private SeekBar musicVoiceSeekBar;
    private SeekBar voiceSeekBar;

    private TextView musicVoiceNumberText;
    private TextView voiceNumberText;

    /**
     * Used for resources and the navigation bar measurements.
     */
    private Context context;

    public VoiceSeekDialog(@NonNull Context context) {
        super(context, R.style.PapaBottomSheetDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_voice_seek);
        setCanceledOnTouchOutside(true);
        musicVoiceSeekBar = (SeekBar) findViewById(R.id.music_voice_seek);
        musicVoiceSeekBar.setMax(100);
        // The progress is set before the listener is attached, so the initial value is not sent
        // back to the player.
        musicVoiceSeekBar.setProgress(CoreManager2.getCore(IPlayerCore.class).getCurrentVolume());
        musicVoiceSeekBar.setOnSeekBarChangeListener(this);
        voiceSeekBar = (SeekBar) findViewById(R.id.voice_seek);
        voiceSeekBar.setMax(100);
        voiceSeekBar.setProgress(CoreManager2.getCore(IPlayerCore.class).getCurrentRecordingVolume());
        voiceSeekBar.setOnSeekBarChangeListener(this);
        musicVoiceNumberText = (TextView) findViewById(R.id.music_voice_number);
        voiceNumberText = (TextView) findViewById(R.id.voice_number);
        musicVoiceNumberText.setText(CoreManager2.getCore(IPlayerCore.class).getCurrentVolume() + "%");
        voiceNumberText.setText(CoreManager2.getCore(IPlayerCore.class).getCurrentRecordingVolume() + "%");

        // BottomSheetDialog wraps the content in this container; when it is absent, the peek
        // height is left at its default.
        FrameLayout bottomSheet = (FrameLayout) findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            // 下滑时不跳过折叠状态（设置skipCollapsed为false）
            bottomSheetBehavior.setSkipCollapsed(false);
            // Peek height is the gift dialog height plus the navigation bar height, for example
            // 300 px + 126 px = 426 px.
            int height = (int) context.getResources().getDimension(R.dimen.dialog_gift_height);
            // 设置向上拉起布局时的高度
            int bottomOffset = DensityUtils.hasNavigationBar(context) ? DensityUtils.getNavigationBarHeight(context) : 0;
            BottomSheetBehavior.from(bottomSheet).setPeekHeight(height + bottomOffset);
        }

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        int bottomOffset = DensityUtils.hasNavigationBar(context) ? DensityUtils.getNavigationBarHeight(context) : 0;
        // The window fills the screen height minus the navigation bar, for example 1920 − 126 =
        // 1794 px.
        params.height = context.getResources().getDisplayMetrics().heightPixels - bottomOffset;
        getWindow().setAttributes(params);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Any bar other than the music bar is treated as the recording bar, since only these two
        // register this listener.
        if (seekBar == musicVoiceSeekBar) {
            CoreManager2.getCore(IPlayerCore.class).seekVolume(progress);
            musicVoiceNumberText.setText(progress + "%");
        } else {
            CoreManager2.getCore(IPlayerCore.class).seekRecordingVolume(progress);
            voiceNumberText.setText(progress + "%");
        }
    }

    /**
     * Volume is applied continuously in onProgressChanged, so the touch start and stop callbacks
     * have nothing to do.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
