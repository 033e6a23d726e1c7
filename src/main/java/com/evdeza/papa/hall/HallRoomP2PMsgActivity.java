/*
 * Reuses the P2P chat screen as the hall's private chat, shown as a panel two thirds of the screen
 * tall. A tap outside the panel closes it, and the box notice is turned off.
 */
package com.evdeza.papa.hall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.im.avtivity.NimP2PMessageActivity;
import com.evdeza.papa.utils.ScreenUtils;

/**
 * 大厅私聊
 */
public class HallRoomP2PMsgActivity extends NimP2PMessageActivity {

    private LinearLayout messageContainer;

    public static void start(Context context, String account) {
        Intent intent = new Intent();
        intent.putExtra("account", account);
        intent.putExtra("customization", NimUIKitImpl.commonP2PSessionCustomization);
        intent.setClass(context, HallRoomP2PMsgActivity.class);
        // SINGLE_TOP reuses an instance that is already on top instead of stacking a new one.
        // CLEAR_TOP removes any activities above an existing instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate, which must already have set the content view. The height
        // is scaled the same way as the hall panel, to 0.66 of the screen height.
        messageContainer = (LinearLayout) findViewById(R.id.message_fragment_container);
        ViewGroup.LayoutParams layoutParams= messageContainer.getLayoutParams();
        layoutParams.height = (int) (ScreenUtils.getScreenHeight() * 0.66);
        findViewById(R.id.outside).setOnClickListener(v -> onOutsideClick(v));
    }

    private void onOutsideClick(View v) {
        finish();
    }

    @Override
    protected boolean showBoxNotice() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hall_room_p2p_msg;
    }
}
