/*
 * Shows the box prize result in a window 98% of screen width and 80% of screen height and lets the
 * user save or share it. Saving draws prizeContent into an RGB_565 bitmap, previews it, inserts it
 * into the media store and writes it to the file path resolved from the returned URI. Sharing
 * opens ShareDialog, whose onShare callback passes that bitmap and path to the share core. The
 * screen closes itself on a KICK_OUT_ROOM room event.
 */
package com.evdeza.papa.avroom.treasurebox;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.jph.takephoto.model.TException;
import com.jph.takephoto.uitl.TUriParse;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseBindingActivity;
import com.evdeza.papa.binding.SharePrizeBinding;
import com.evdeza.papa.libcommon.annotation.LayoutResId;
import com.evdeza.papa.ui.widget.ShareDialog;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.share.IShareCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.BitmapFileUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

/**
 * 开箱中奖展示界面
 */
@LayoutResId(layoutResId = R.layout.activity_share_prize)
public class SharePrizeActivity extends BaseBindingActivity<SharePrizeBinding> implements ShareDialog.OnShareListener {

    /**
     * Stays empty until a save resolves a file path; onShare refuses to share while it is empty.
     */
    private String sharePath = "";

    private Bitmap shareBitmap;

    @Override
    @SuppressLint("CheckResult")
    protected void initView() {
        getWindow().setLayout((int) (ScreenUtil.screenWidth * 0.98f), (int) (ScreenUtil.screenHeight * 0.8f));
        binding.setClick(this);
        // 收到事件 2 时关闭页面
        IMNetEaseManager.get().getChatRoomEventObservable().compose(bindToLifecycle()).filter((Predicate<RoomEvent>) event -> event.getEvent() == RoomEvent.KICK_OUT_ROOM)
                .subscribe((Consumer<RoomEvent>) this::onRoomClosed);
    }

    private void onRoomClosed(RoomEvent event) throws Exception {
        finish();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_picture:
                saveScreenshot();
                break;
            case R.id.share_picture:
                showShareDialog();
                break;
            default:
                break;
        }
    }

    private void showShareDialog() {
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.setOnShareListener(this);
        shareDialog.show();
    }

    private void saveScreenshot() {
        // Uses the measured size, so prizeContent must already be laid out; RGB_565 drops alpha
        // and takes 2 bytes per pixel.
        shareBitmap = Bitmap.createBitmap(binding.prizeContent.getMeasuredWidth(), binding.prizeContent.getMeasuredHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(shareBitmap);
        binding.prizeContent.draw(canvas);
        binding.previewImage.setVisibility(View.VISIBLE);
        binding.previewImage.setImageBitmap(shareBitmap);
        // insertImage returns null when the insert fails, and the screenshot is then only
        // previewed, with no file path resolved.
        String insertedUrl = MediaStore.Images.Media.insertImage(getContentResolver(), shareBitmap, null, null);
        if (insertedUrl == null) {
            return;
        }
        Uri uri = Uri.parse(insertedUrl);
        try {
            sharePath = TUriParse.getFilePathWithUri(uri, this);
        } catch (TException e1) {
            e1.printStackTrace();
            return;
        }
        // The bitmap is written again to the resolved file path, which onShare later passes along.
        BitmapFileUtils.saveBitmap(shareBitmap, sharePath);
    }

    @Override
    public void onShare(int type) {
        // Sharing needs a prior successful save: tapping share before save shows the no-image
        // toast.
        if (shareBitmap != null && !TextUtils.isEmpty(sharePath)) {
            CoreManager2.getCore(IShareCore.class).sharePicture(type, shareBitmap, sharePath, this);
        } else {
            toast("暂无分享的图片");
        }
    }
}
