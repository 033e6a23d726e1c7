/*
 * Part of the NetEase IM UIKit replacement (the UIKit is a source module that no registry serves):
 * the P2P view holder of image messages — the picture (ImageAttachment's local file) fitted into a
 * box of at most 160 dp.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;

public class MsgViewHolderPicture extends MsgViewHolderBase {

    private static final int MAX_SIZE_DP = 160;

    private ImageView imageView;

    public MsgViewHolderPicture(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return 0;
    }

    @Override
    protected void inflateContentView() {
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        int max = ScreenUtil.toPx(context, MAX_SIZE_DP);
        imageView.setMaxWidth(max);
        imageView.setMaxHeight(max);
        contentContainer.addView(imageView);
    }

    @Override
    protected boolean isShowBubble() {
        return false;
    }

    @Override
    protected void bindContentView() {
        ImageAttachment attachment = (ImageAttachment) message.getAttachment();
        Glide.with(context).load(attachment.getPath()).apply(RequestOptions.fitCenterTransform()).into(imageView);
    }
}
