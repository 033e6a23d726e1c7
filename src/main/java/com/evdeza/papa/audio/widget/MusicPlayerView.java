/*
 * Builds a bottom popup that lists local music paths from IPlayerCore and drives that core's
 * playback. paths holds the full file paths and the ArrayAdapter holds their display names in the
 * same order, so one list position indexes both, and loadMusicList rebuilds both together. Every
 * action calls the core and then refreshState, which repaints the title and the play button from
 * the core's current path and state. showPopup reloads the list on each call, creates the
 * PopupWindow only once and reuses it afterwards.
 */
package com.evdeza.papa.audio.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.ui.widget.VoiceSeekDialog;
import com.evdeza.xchat_core.player.IPlayerCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 房间里的音乐播放面板：本机音乐列表、当前曲目、播放/暂停、下一首和音量。从底部弹出（PopupWindow）。
 * 播放状态在 IPlayerCore 里，所以几个面板实例看到的是同一首歌。
 */
public class MusicPlayerView extends FrameLayout implements View.OnClickListener {

    private final TextView nameView;
    private final ImageView playButton;
    private final TextView emptyView;
    private final ArrayAdapter<String> adapter;
    /**
     * Full paths parallel to the adapter's names; the item click listener reads
     * paths.get(position), so both lists must keep the same length and order.
     */
    private final List<String> paths = new ArrayList<>();
    /**
     * Created lazily by the first showPopup and kept for reuse; until then it is null, which
     * release checks.
     */
    private PopupWindow popupWindow;

    public MusicPlayerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_music_player_view, this, true);
        nameView = (TextView) findViewById(R.id.tv_music_name);
        playButton = (ImageView) findViewById(R.id.iv_music_play);
        emptyView = (TextView) findViewById(R.id.tv_music_empty);
        ListView listView = (ListView) findViewById(R.id.lv_music_list);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> play(paths.get(position)));
        playButton.setOnClickListener(this);
        findViewById(R.id.iv_music_next).setOnClickListener(this);
        findViewById(R.id.iv_music_volume).setOnClickListener(this);
    }

    private static IPlayerCore core() {
        return CoreManager2.getCore(IPlayerCore.class);
    }

    /**
     * 重新扫描本机音乐后从底部弹出面板
     */
    public void showPopup(View anchor) {
        if (anchor == null) {
            return;
        }
        loadMusicList();
        refreshState();
        if (popupWindow == null) {
            // A focusable popup with a transparent background and outside touches enabled, so a
            // tap outside it dismisses it.
            popupWindow = new PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
        }
        // A call made while the popup is already open only reloads the list and state; it does not
        // show the popup a second time.
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
    }

    public void show(View anchor) {
        showPopup(anchor);
    }

    private void loadMusicList() {
        paths.clear();
        paths.addAll(core().getLocalMusicList());
        List<String> names = new ArrayList<>(paths.size());
        for (String path : paths) {
            names.add(displayName(path));
        }
        adapter.clear();
        adapter.addAll(names);
        emptyView.setVisibility(paths.isEmpty() ? VISIBLE : GONE);
    }

    private static String displayName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps names that start with a dot whole: "song.mp3" gives "song", "a.b.mp3"
        // gives "a.b", and ".hidden" stays ".hidden".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * 按 IPlayerCore 的状态刷新曲名和播放按钮
     */
    public void refreshState() {
        IPlayerCore core = core();
        String current = core.getCurrentPath();
        nameView.setText(current == null ? getContext().getString(R.string.music_not_playing) : displayName(current));
        playButton.setImageResource(core.getState() == IPlayerCore.STATE_PLAY
                ? R.drawable.icon_music_pause : R.drawable.icon_music_play);
    }

    private void play(String path) {
        // A non-zero return from play counts as failure and shows a toast; the state is refreshed
        // either way.
        if (core().play(path) != 0) {
            ToastUtils.show(getContext(), R.string.music_play_fail);
        }
        refreshState();
    }

    public void pause() {
        core().pause();
        refreshState();
    }

    public void resume() {
        core().resume();
        refreshState();
    }

    /**
     * 离开房间时调用：停止音乐并收起面板
     */
    public void release() {
        // Stops playback in the shared core, so the music stops even if this popup was never
        // shown.
        core().stop();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_music_play) {
            IPlayerCore core = core();
            // The play button acts by core state: playing pauses, paused resumes, and any other
            // state starts the first listed path, or shows the empty toast when the list is empty.
            if (core.getState() == IPlayerCore.STATE_PLAY) {
                core.pause();
            } else if (core.getState() == IPlayerCore.STATE_PAUSE) {
                core.resume();
            } else if (!paths.isEmpty()) {
                play(paths.get(0));
            } else {
                ToastUtils.show(getContext(), R.string.music_empty);
            }
            refreshState();
        } else if (id == R.id.iv_music_next) {
            // Next is refused while this panel's list is empty; otherwise the core chooses the
            // next track.
            if (paths.isEmpty()) {
                ToastUtils.show(getContext(), R.string.music_empty);
                return;
            }
            core().playNext();
            refreshState();
        } else if (id == R.id.iv_music_volume) {
            new VoiceSeekDialog(getContext()).show();
        }
    }
}
