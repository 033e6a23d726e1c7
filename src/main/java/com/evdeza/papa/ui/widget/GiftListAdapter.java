/*
 * Binds a list of GiftInfo to RecyclerView cells and reports taps and the current selection
 * through GiftSelectListener. The adapter keeps its own copy of the gifts. displayMode picks which
 * name, image and badge each cell shows: 2 uses the gift box name and background, 1 shows the
 * count badge, 3 shows the magic bean row, and any other value shows the plain gift with neither
 * badge. Selection is a single index that the caller sets; a click only reports its position and
 * changes nothing here. The caller must set the index and refresh for the highlight to move.
 */
package com.evdeza.papa.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_framework.util.config.BasicConfig;

import java.util.ArrayList;
import java.util.List;

public class GiftListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<GiftInfo> gifts = new ArrayList<>();
    /**
     * Defaults to 0, so the first gift counts as selected until changed. Setting it does not
     * redraw; the caller must notify the adapter.
     */
    private int selectedPosition;
    private GiftSelectListener selectListener;
    private Context context;
    /**
     * Defaults to 0, which shows the gift name and image with the count and bean badges hidden.
     */
    private int displayMode;

    GiftListAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    class GiftViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView giftImage;
        /**
         * Refreshed on each bind and passed to onItemClicked, so a click reports the index from
         * the cell's last bind.
         */
        int position;
        private ImageView label;
        private TextView goldPrice;
        private TextView giftName;
        private TextView countText;
        private TextView beanNumberText;
        private final RelativeLayout magicBeanLayout;

        GiftViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            giftImage = itemView.findViewById(R.id.gift_image);
            label = itemView.findViewById(R.id.label);
            goldPrice = itemView.findViewById(R.id.gift_gold);
            giftName = itemView.findViewById(R.id.gift_name);
            countText = itemView.findViewById(R.id.tv_count);
            beanNumberText = itemView.findViewById(R.id.bean_number);
            magicBeanLayout = itemView.findViewById(R.id.magic_bean_layout);
        }

        @Override
        public void onClick(View v) {
            if (selectListener != null) {
                selectListener.onItemClicked(v, position);
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setGifts(List<GiftInfo> gifts) {
        // Copying before clear means a caller may pass back the list from getGifts(). Without the
        // copy, clear would empty that same list before addAll ran. Later edits to the caller's
        // list also stay out of the adapter.
        if (gifts != null) gifts = new ArrayList<>(gifts);
        this.gifts.clear();
        // A null or empty argument leaves the adapter empty, and the notify still runs.
        if (gifts != null && gifts.size() > 0) {
            this.gifts.addAll(gifts);
        }
        notifyDataSetChanged();
    }

    public List<GiftInfo> getGifts() {
        return gifts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_gift, parent, false);
        RecyclerView.ViewHolder vh = new GiftViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        GiftViewHolder tempHolder = (GiftViewHolder) holder;
        GiftInfo info = gifts.get(position);
        tempHolder.giftName.setText(displayMode == 2 ? info.getGiftBoxName() : info.getGiftName());
        // The unit depends on the gift type. For example, price 10 with type 4 shows "10豆荚", and
        // price 10 with any other type shows "10金币".
        tempHolder.goldPrice.setText("" + info.getGoldPrice() + (info.getGiftType() == 4 ? "豆荚" : "金币"));
        tempHolder.setPosition(position);
        // Images are loaded with the application context from BasicConfig, not the adapter's
        // context. In mode 2 the gift box background replaces the gift image.
        ImageLoader.loadImage(BasicConfig.INSTANCE.getAppContext(), displayMode == 2 ? info.getGiftBoxBgUrl() : info.getGiftUrl(), tempHolder.giftImage);
        ImageLoader.loadImage(BasicConfig.INSTANCE.getAppContext(), info.getTagUrl(), tempHolder.label);
        boolean isSelected = position == selectedPosition;
        // Fires on every bind of the selected row, so scrolling it back into view or a full
        // refresh reports the same selection again.
        if (isSelected && selectListener != null) {
            selectListener.onItemSelected(position);
        }
        // setSelected switches the item view's selected state, which state-list backgrounds in the
        // cell layout can react to.
        tempHolder.itemView.setSelected(isSelected);
        tempHolder.countText.setText("x" + info.getCount());

        // Both texts are always filled in, but the count is visible only in mode 1 and the bean
        // layout only in mode 3.
        tempHolder.countText.setVisibility(displayMode == 1 ? View.VISIBLE : View.GONE);
        tempHolder.beanNumberText.setText("x" + info.getMagicBeanNum());

        tempHolder.magicBeanLayout.setVisibility(displayMode == 3 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    public void setSelectListener(GiftSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface GiftSelectListener {
        void onItemSelected(int position);

        void onItemClicked(View view, int position);
    }
}
