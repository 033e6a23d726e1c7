/*
 * Binds WinnerItem rows of a ranking result list, picking one of two layouts by the item's type.
 * TEXT_0 and TEXT_3 use the default layout and show the rank number, while HAT_1 to HAT_3 use the
 * hat layout and load the winner's avatar. Each type sets its own row background. Every row with a
 * winner then shows the winner's nickname and prize number.
 */
package com.evdeza.papa.avroom.seedbean.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.papa.R;
import com.evdeza.papa.common.widget.CircleImageView;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.xchat_core.websocket.bean.msg.WinnerItem;

import java.util.List;

public class BeanResultAdapter extends BaseMultiItemQuickAdapter<WinnerItem, BaseViewHolder> {

    /**
     * Type codes returned by WinnerItem.getItemType(); each must be registered with addItemType so
     * the adapter knows which layout to inflate for it.
     */
    private final static int TEXT_0 = 0;
    private final static int TEXT_3 = 1;
    private final static int HAT_1 = 2;
    private final static int HAT_2 = 3;
    private final static int HAT_3 = 4;

    /**
     * Several types share one layout, so the ids used in convert must exist in that layout:
     * tv_ranking in the default one, avatar in the hat one.
     */
    public BeanResultAdapter(List data) {
        super(data);
        addItemType(TEXT_0, R.layout.item_ranking_result_default);
        addItemType(TEXT_3, R.layout.item_ranking_result_default);
        addItemType(HAT_1, R.layout.item_ranking_result_hat_king);
        addItemType(HAT_2, R.layout.item_ranking_result_hat_king);
        addItemType(HAT_3, R.layout.item_ranking_result_hat_king);
    }

    @Override
    protected void convert(BaseViewHolder helper, WinnerItem item) {
        // Rows without a winner return before any view is set, since the calls after the switch
        // read item.winner.
        if (item.winner == null) return;
        switch (item.getItemType()){
            case TEXT_0:
                helper.getView(R.id.container).setBackgroundColor(Color.TRANSPARENT);
                helper.setText(R.id.tv_ranking, item.order + "");
                break;
            case TEXT_3:
                // Translucent white, unlike the transparent TEXT_0 background.
                helper.getView(R.id.container).setBackgroundColor(0x1AFFFFFF);
                helper.setText(R.id.tv_ranking, item.order + "");
                break;
            case HAT_1:
                helper.getView(R.id.container).setBackgroundColor(0xFFA176F4);
                CircleImageView iv1 = helper.getView(R.id.avatar);
                ImageLoader.loadAvatar(mContext, item.winner.avatar, iv1);
                break;
            case HAT_2:
                helper.getView(R.id.container).setBackgroundColor(0xFFF2771C);
                CircleImageView iv2 = helper.getView(R.id.avatar);
                ImageLoader.loadAvatar(mContext, item.winner.avatar, iv2);
                break;
            case HAT_3:
                helper.getView(R.id.container).setBackgroundColor(0xFFFF5869);
                CircleImageView iv3 = helper.getView(R.id.avatar);
                ImageLoader.loadAvatar(mContext, item.winner.avatar, iv3);
                break;
        }
        // Runs after the switch for every type; concatenation makes the prize number text rather
        // than an int resource id.
        helper.setText(R.id.tv_nickname, item.winner.nick)
                .setText(R.id.tv_number, item.winner.prizeNum + "");
    }
}
