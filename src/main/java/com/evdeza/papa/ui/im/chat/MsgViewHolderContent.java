/*
 * Binds a private-chat notice message that has a picture, a title and a description, and opens the
 * notice's web URL when the item is tapped. Both binding and clicking read the attachment through
 * notice(), which returns null when the message or attachment does not fit.
 */
package com.evdeza.papa.ui.im.chat;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.ui.webview.CommonWebViewActivity;
import com.evdeza.xchat_core.im.custom.bean.NoticeAttachment;

/**
 * 私聊里的图文通知（NoticeAttachment）：配图、标题、描述，点开打开 webUrl。
 */
public class MsgViewHolderContent extends MsgViewHolderBase {

    private ImageView bgImage;
    private TextView titleView;
    private TextView descView;

    public MsgViewHolderContent(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.layout_msg_view_holder_content;
    }

    @Override
    protected void inflateContentView() {
        bgImage = findViewById(R.id.bg_image);
        titleView = findViewById(R.id.title);
        descView = findViewById(R.id.desc);
    }

    @Override
    protected void bindContentView() {
        NoticeAttachment attachment = notice();
        // Holders are reused, so every view is reset when there is no notice, to avoid showing the
        // previous message's content.
        if (attachment == null) {
            bgImage.setVisibility(View.GONE);
            titleView.setText("");
            descView.setText("");
            return;
        }
        // The picture view is shown only when there is a URL. Otherwise it is hidden to keep the
        // space free.
        if (TextUtils.isEmpty(attachment.getPicUrl())) {
            bgImage.setVisibility(View.GONE);
        } else {
            bgImage.setVisibility(View.VISIBLE);
            // default_cover is the placeholder shown while the picture loads.
            ImageLoader.loadImage(context, attachment.getPicUrl(), bgImage, R.drawable.default_cover);
        }
        titleView.setText(attachment.getTitle());
        descView.setText(attachment.getDesc());
    }

    @Override
    protected boolean isShowBubble() {
        return false;
    }

    @Override
    protected void onItemClick() {
        NoticeAttachment attachment = notice();
        // A tap does nothing when there is no web URL.
        if (attachment != null && !TextUtils.isEmpty(attachment.getWebUrl())) {
            CommonWebViewActivity.startWithUrl(context, attachment.getWebUrl());
        }
    }

    /**
     * Returns null for a missing message or for any other attachment type, which both callers
     * treat as "nothing to show".
     */
    private NoticeAttachment notice() {
        return message != null && message.getAttachment() instanceof NoticeAttachment
                ? (NoticeAttachment) message.getAttachment() : null;
    }
}
