/*
 * Feeds a marquee view with pages built from VMTopMessage items. Each page shows up to two
 * headline lines, a tag icon beside each line, and one optional picture. Holders are reused, so
 * binding first clears both titles and hides both icons. It then fills them from the first two
 * messages of the item's list, and finally shows or hides the picture.
 */
package com.evdeza.papa.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.ui.widget.marqueeview.BetterMarqueeView;
import com.evdeza.xchat_core.home.bean.TopMessage;
import com.evdeza.xchat_core.home.bean.VMTopMessage;

import java.util.List;

public class TopMessageAdapter2 extends BetterMarqueeView.Adapter {
    private List<VMTopMessage> topMessages;
    private Context context;

    @Override
    public void onBindViewHolder(BetterMarqueeView.ViewHolder holder, int position) {
        bindViewHolder((TopMessageViewHolder) holder, position);
    }

    @Override
    public BetterMarqueeView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    /**
     * The list is kept as passed, not copied, so later changes to it show up in the next count and
     * bind.
     */
    public TopMessageAdapter2(Context context, List<VMTopMessage> topMessages) {
        this.context = context;
        this.topMessages = topMessages;
    }

    public TopMessageViewHolder createViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_papa_top_message, parent, false);
        return new TopMessageViewHolder(v);
    }

    public void bindViewHolder(TopMessageViewHolder holder, int position) {
        VMTopMessage topMessage = topMessages.get(position);
        // Both titles and icons are cleared first. Otherwise, text or a tag from a page shown
        // earlier in this holder would remain when the current item has fewer messages.
        TextView[] titles = {holder.title1, holder.title2};
        for (TextView tv : titles) {
            tv.setText("");
        }
        ImageView[] icons = {holder.icon1, holder.icon2};
        for (ImageView icon : icons) {
            icon.setVisibility(View.GONE);
        }
        // The first message with an image supplies the picture
        String picture = null;
        // The loop stops at two, the number of title slots. With five messages only the first two
        // are read, and an image on the third is never used.
        for (int i = 0; i < topMessage.getTopMessageList().size() && i < titles.length; i++) {
            TopMessage msg = topMessage.getTopMessageList().get(i);
            // The picture == null check keeps the first image found, so if both messages have
            // images the first wins. The picture may come from a message whose title is empty.
            if (!TextUtils.isEmpty(msg.getImg()) && picture == null) {
                picture = msg.getImg();
            }
            // A message with an empty title leaves its line blank and its icon hidden, even if it
            // has a tip type.
            if (!TextUtils.isEmpty(msg.getTitle())) {
                titles[i].setText(msg.getTitle());
                // Tip types 1, 2 and 3 each pick a tag drawable. Any other value leaves the icon
                // hidden.
                if (msg.getTipType() == 1) {
                    icons[i].setVisibility(View.VISIBLE);
                    icons[i].setImageResource(R.drawable.papa_toutiao_tag_about_me);
                } else if (msg.getTipType() == 2) {
                    icons[i].setVisibility(View.VISIBLE);
                    icons[i].setImageResource(R.drawable.papa_toutiao_tag_new);
                } else if (msg.getTipType() == 3) {
                    icons[i].setVisibility(View.VISIBLE);
                    icons[i].setImageResource(R.drawable.papa_toutiao_tag_monster);
                }
            }
        }
        // With no image among the first two messages, the picture view is set to GONE and takes no
        // space.
        if (picture != null) {
            holder.picture.setVisibility(View.VISIBLE);
            ImageLoader.loadImageWithPlaceholder(context, picture, holder.picture, R.drawable.default_cover);
        } else {
            holder.picture.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives an empty marquee.
        return topMessages == null ? 0 : topMessages.size();
    }

    class TopMessageViewHolder extends BetterMarqueeView.ViewHolder {
        private TextView title1;
        private TextView title2;
        private ImageView icon1;
        private ImageView icon2;
        private ImageView picture;

        public TopMessageViewHolder(View itemView) {
            super(itemView);
            icon1 = (ImageView) itemView.findViewById(R.id.iv_msg1);
            icon2 = (ImageView) itemView.findViewById(R.id.iv_msg2);
            title1 = (TextView) itemView.findViewById(R.id.tv_msg1);
            title2 = (TextView) itemView.findViewById(R.id.tv_msg2);
            picture = (ImageView) itemView.findViewById(R.id.iv_pic);
        }
    }
}
