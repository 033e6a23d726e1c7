/*
 * Shows the treasure box rule image in a popup window that is 98% of the screen wide and as tall
 * as the optional "height" extra. On setup it asks ApiHolder's API for the rule config and loads
 * its rule URL into ruleImage. It also listens to chat room events so the page closes when a
 * KICK_OUT_ROOM event arrives, and the close button finishes it too. Both subscriptions go through
 * bindToLifecycle, so they end with the activity.
 */
package com.evdeza.papa.avroom.treasurebox;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseBindingActivity;
import com.evdeza.papa.binding.BoxHelpBinding;
import com.evdeza.papa.libcommon.annotation.LayoutResId;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.room.bean.ConfigImgUrl;
import com.evdeza.xchat_core.utils.net.ErrorConsumer;
import com.evdeza.xchat_core.utils.net.RxHelper;

@LayoutResId(layoutResId = R.layout.activity_box_help)
public class BoxHelpActivity extends BaseBindingActivity<BoxHelpBinding> {

    @Override
    protected boolean showGlobalNotice() {
        return false;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initView() {
        // The width is truncated after scaling: a 1080 px screen gives (int) 1058.4 = 1058 px,
        // while the window height wraps its content.
        getWindow().setLayout((int) (ScreenUtil.screenWidth * 0.98f), WindowManager.LayoutParams.WRAP_CONTENT);

        ViewGroup.LayoutParams layoutParams = binding.getRoot().getLayoutParams();
        // Without a "height" extra the root view wraps its content.
        layoutParams.height = getIntent().getIntExtra("height", WindowManager.LayoutParams.WRAP_CONTENT);
        binding.getRoot().setLayoutParams(layoutParams);

        binding.setHandler(this);

        // The rule image loads in the background. With ErrorConsumer(true) a failed request is
        // handed to that consumer, and the image view keeps whatever the layout gave it.
        ApiHolder.getApi().getRule()
                .compose(bindToLifecycle())
                .compose(RxHelper.singleMainResult())
                .doOnError(new ErrorConsumer(true))
                .subscribe(this::showRule);

        IMNetEaseManager.get().getChatRoomEventObservable()
                .compose(bindToLifecycle())
                .filter(BoxHelpActivity::isCloseEvent)
                .subscribe(this::onRoomEvent);
    }

    private void showRule(ConfigImgUrl imgUrl) throws Exception {
        ImageLoader.loadImage(this, imgUrl.getRuleUrl(), binding.ruleImage);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.ib_close) {
            finish();

        }
    }

    /**
     * 是否为需要关闭页面的房间事件
     */
    private static boolean isCloseEvent(RoomEvent event) throws Exception {
        // Only kick-out events pass the filter, and every other room event is ignored.
        return event.getEvent() == RoomEvent.KICK_OUT_ROOM;
    }

    /**
     * 收到该房间事件时关闭页面
     */
    private void onRoomEvent(RoomEvent roomEvent) throws Exception {
        finish();
    }
}
