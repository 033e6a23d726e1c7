/*
 * Chat room message holder that renders a notice attachment as an optional cover image, a title
 * and a description. Tapping the content opens the attachment's web URL in a web view. The views
 * looked up in inflateContentView must exist before bindContentView fills them and sets the click
 * listener.
 */
package com.evdeza.papa.ui.im.notice;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomMsgViewHolderBase;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.ui.webview.CommonWebViewActivity;
import com.evdeza.xchat_core.im.custom.bean.NoticeAttachment;

public class NoticeMsgViewHolder extends ChatRoomMsgViewHolderBase implements View
        .OnClickListener {

    private ImageView bgImage;
    private TextView titleView;
    private TextView descView;
    private LinearLayout contentLayout;

    protected NoticeMsgViewHolder() {
        super(null);
    }

    @Override
    protected void inflateContentView() {
        bgImage = (ImageView) findViewById(R.id.bg_image);
        titleView = (TextView) findViewById(R.id.title);
        descView = (TextView) findViewById(R.id.desc);
        contentLayout = (LinearLayout) findViewById(R.id.layout);
    }

    @Override
    protected void bindContentView() {
        // The cast assumes the message carries a NoticeAttachment; any other attachment type
        // throws ClassCastException.
        NoticeAttachment attachment = (NoticeAttachment) message.getAttachment();
        // Without a picture URL the image is set GONE so it takes no space. Otherwise it is shown
        // and loaded with default_cover passed along.
        if (!StringUtil.isEmpty(attachment.getPicUrl())) {
            bgImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(bgImage.getContext(), attachment.getPicUrl(), bgImage, R.drawable
                    .default_cover);
        } else {
            bgImage.setVisibility(View.GONE);
        }
        titleView.setText(attachment.getTitle());
        descView.setText(attachment.getDesc());
        contentLayout.setOnClickListener(this);
    }

    @Override
    protected int getContentResId() {
        return R.layout.layout_msg_view_holder_content;
    }


    @Override
    public void onClick(View view) {
        // The attachment is read again at click time, so a reused holder opens the URL of the
        // message now bound; with an empty URL the tap does nothing.
        NoticeAttachment attachment = (NoticeAttachment) message.getAttachment();
        if (!StringUtil.isEmpty(attachment.getWebUrl())) {
            CommonWebViewActivity.startWithUrl(context, attachment.getWebUrl());
        }
    }
}
