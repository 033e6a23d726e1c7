/*
 * Shows a PK room title with blue and red avatars and share buttons. The first share tap draws the
 * capture frame into a bitmap, saves it to a fixed file in the app directory and caches it. Each
 * tap then passes the bitmap, the file path and a platform code from 1 to 4 to the share core. The
 * cached bitmap is recycled when the dialog window detaches.
 */
package com.evdeza.papa.avroom.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.utils.AppDirUtil;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.xchat_core.share.IShareCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.BitmapFileUtils;

public class PkRoomShareDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private FrameLayout captureFrame;
    private TextView titleText;
    private ImageView blueAvatar;
    private ImageView redAvatar;
    private ImageView closeButton;
    private TextView shareWeixin;
    private TextView shareWeixinPy;
    private TextView shareQq;
    private TextView shareQqZone;
    private Bitmap shareBitmap;
    private String title;
    private String redAvatarUrl;
    private String blueAvatarUrl;
    /**
     * The same file name is used every time, so each capture overwrites the previous image.
     */
    private String sharePath = AppDirUtil.getAppDir() + "share_pk_room.png";

    /**
     * Uses the ShareStarDialog theme by default.
     */
    public PkRoomShareDialog(Context context, String title, String blueAvatarUrl,String redAvatarUrl) {
        this(context, R.style.ShareStarDialog, title, blueAvatarUrl,redAvatarUrl);
    }

    public PkRoomShareDialog(Context context, @StyleRes int themeResId, String title, String blueAvatarUrl, String redAvatarUrl) {
        super(context, themeResId);
        this.context = context;
        this.title = title;
        this.blueAvatarUrl = blueAvatarUrl;
        this.redAvatarUrl = redAvatarUrl;
    }

    /**
     * Views are looked up only after setContentView; the window is full-width and centred.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_pk_room_share);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        initViews();
        bindData();
    }

    private void initViews() {
        captureFrame = (FrameLayout) findViewById(R.id.fl_cut_image);
        titleText = (TextView) findViewById(R.id.tv_title);
        blueAvatar = (ImageView) findViewById(R.id.iv_blue_avatar);
        redAvatar = (ImageView) findViewById(R.id.iv_red_avatar);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        shareWeixin = (TextView) findViewById(R.id.iv_share_weixin);
        shareWeixinPy = (TextView) findViewById(R.id.iv_share_weixinpy);
        shareQq = (TextView) findViewById(R.id.iv_share_qq);
        shareQqZone = (TextView) findViewById(R.id.iv_share_qq_zone);
        shareWeixin.setOnClickListener(this);
        shareWeixinPy.setOnClickListener(this);
        shareQqZone.setOnClickListener(this);
        shareQq.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void bindData() {
        titleText.setText(title);
        ImageLoader.loadAvatar(context, blueAvatarUrl, blueAvatar);
        ImageLoader.loadAvatar(context, redAvatarUrl, redAvatar);
    }

    @Override
    public void onClick(View v) {
        // Button ids map to platform codes: weixin 1, weixinpy 2, qq 3, qq zone 4.
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.iv_share_weixin) {
            shareToPlatform(1);
        } else if (id == R.id.iv_share_weixinpy) {
            shareToPlatform(2);
        } else if (id == R.id.iv_share_qq) {
            shareToPlatform(3);
        } else if (id == R.id.iv_share_qq_zone) {
            shareToPlatform(4);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycling frees the pixels; nulling the field makes a later share draw a fresh bitmap
        // instead of using a recycled one.
        if (shareBitmap != null) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
    }

    private void shareToPlatform(int platform) {
        // Captured once per bitmap lifetime, so later taps reuse the first image and file. The
        // size comes from the measured frame. RGB_565 drops alpha and uses 2 bytes per pixel.
        if (shareBitmap == null) {
            //将分享区域绘制成图片并保存
            shareBitmap = Bitmap.createBitmap(captureFrame.getMeasuredWidth(),
                    captureFrame.getMeasuredHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(shareBitmap);
            captureFrame.draw(canvas);
            BitmapFileUtils.saveBitmap(shareBitmap, sharePath);
        }
        // The context must be an Activity, or this cast throws ClassCastException.
        CoreManager2.getCore(IShareCore.class).sharePicture(platform, shareBitmap, sharePath, (Activity) context);

    }
}
