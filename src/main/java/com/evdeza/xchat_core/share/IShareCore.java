package com.evdeza.xchat_core.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.evdeza.xchat_framework.coremanager.CoreHandle;

/**
 * 分享到微信、QQ。shareType：1 微信好友，2 朋友圈，3 QQ 好友，4 QQ 空间。结果通过 {@link IShareCoreClient} 通知。
 */
public interface IShareCore extends CoreHandle {

    /**
     * 向服务器取房间的分享内容后分享出去
     */
    void shareRoom(Activity activity, int shareType, long roomUid, String roomTitle);

    /**
     * 分享一张图片（bitmap 给微信，localPath 给 QQ）
     */
    void sharePicture(int shareType, Bitmap bitmap, String localPath, Activity activity);

    /**
     * 第三方 SDK 回调分享成功时调用
     */
    void shareSuccess();

    void shareFail(String msg);
}
