/*
 * Shows pod gifts in a grid or list with one selected gift, matched by giftId; setSelectedGift
 * changes that gift and redraws every row.
 */
package com.evdeza.papa.market.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.xchat_core.market.bean.PodGift;

public class PodGiftAdapter extends BaseQuickAdapter<PodGift, BaseViewHolder> {
    private Context context;
    private PodGift selectedGift;

    @Override
    protected void convert(BaseViewHolder helper, PodGift item) {
        bind(helper, item);
    }

    public PodGiftAdapter(Context context) {
        super(R.layout.list_item_pod_gift);
        this.context = context;
    }

    protected void bind(BaseViewHolder helper, PodGift gift) {
        // setSelected lets the layout's state drawables show the highlight; comparing giftId keeps
        // the match when the selected object comes from another list.
        helper.getView(R.id.gift_layout).setSelected(selectedGift != null && selectedGift.giftId == gift.giftId);

        helper.setText(R.id.gift_name, gift.giftName)
                .setText(R.id.gift_pod_number, gift.podNum + "豆荚");

        ImageLoader.loadImage(context, gift.picUrl, (ImageView) helper.getView(R.id.gift_image));
        // The tag image is loaded for every gift without checking for an empty URL.
        ImageLoader.loadImage(context, gift.tagUrl, (ImageView) helper.getView(R.id.iv_label));
    }

    public void setSelectedGift(PodGift gift) {
        this.selectedGift = gift;
        notifyDataSetChanged();
    }
}
