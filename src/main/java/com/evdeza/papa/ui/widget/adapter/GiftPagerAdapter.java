/*
 * Horizontal pager adapter in which each item is one page of up to 8 gifts, laid out as 2 rows of
 * 4 cells. Pages are built in code in onCreateViewHolder and bound cell by cell. The selected gift
 * is the pair selectedPage/selectedIndex, set by setTab or by a tap; a tap redraws all pages and
 * reports the pair to the listener. setTab only stores values, so setData or another notify must
 * follow before the change is drawn. tab also chooses which name, image and counter each cell
 * shows.
 */
package com.evdeza.papa.ui.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.xchat_core.gift.GiftInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向翻页的礼物面板（PK 礼物弹窗用）：每一项是一整页，页内 2 行 × 4 列（PkGiftDialog 按 8 个一页分好）。
 * 同一时刻只有一个礼物被选中，以（页，页内序号）记；点礼物选中它并通知 OnPageSelectedListener。
 * tab 决定格子显示什么：1 背包显示剩余个数，2 礼盒显示礼盒名和礼盒图，3 印章显示魔豆数。
 */
public class GiftPagerAdapter extends RecyclerView.Adapter<GiftPagerAdapter.PageViewHolder> {

    /**
     * Cells per page are COLUMNS × ROWS = 8; a page holding more than 8 gifts has the extra ones
     * left undrawn.
     */
    private static final int COLUMNS = 4;
    private static final int ROWS = 2;

    private final Context context;
    private final List<List<GiftInfo>> pages = new ArrayList<>();
    private int tab;
    /**
     * Both start at 0, so the first gift of the first page is marked selected until setTab or a
     * tap changes it.
     */
    private int selectedPage;
    private int selectedIndex;
    private OnPageSelectedListener onPageSelectedListener;

    public GiftPagerAdapter(Context context) {
        this.context = context;
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.onPageSelectedListener = listener;
    }

    /**
     * 换标签页时设置显示方式和选中的礼物，随后的 setData 才会画出来。
     */
    public void setTab(int tab, int page, int index) {
        this.tab = tab;
        this.selectedPage = page;
        this.selectedIndex = index;
    }

    /**
     * 复制一份页列表，调用方之后再改自己的列表不影响这里。
     */
    public void setData(List<List<GiftInfo>> data) {
        // Each inner page list is copied while the GiftInfo objects are shared; a null outer list
        // gives zero pages.
        pages.clear();
        if (data != null) {
            for (List<GiftInfo> page : data) {
                pages.add(new ArrayList<>(page));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Built in code so the cell count always matches ROWS × COLUMNS; cells are kept row by
        // row, so index i sits at row i / 4, column i % 4, e.g. index 5 is row 1, column 1.
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        List<View> cells = new ArrayList<>();
        for (int row = 0; row < ROWS; row++) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            for (int column = 0; column < COLUMNS; column++) {
                View cell = LayoutInflater.from(context).inflate(R.layout.list_item_gift, line, false);
                // Zero width with weight 1 splits each row into four equal columns.
                line.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                cells.add(cell);
            }
            page.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new PageViewHolder(page, cells);
    }

    @Override
    public void onBindViewHolder(PageViewHolder holder, int position) {
        List<GiftInfo> gifts = pages.get(position);
        for (int i = 0; i < holder.cells.size(); i++) {
            View cell = holder.cells.get(i);
            if (i >= gifts.size()) {
                // 最后一页不满时空出格子，但保留位置让列宽不变
                cell.setVisibility(View.INVISIBLE);
                cell.setOnClickListener(null);
                continue;
            }
            cell.setVisibility(View.VISIBLE);
            // Only one cell across all pages matches both the selected page and the selected
            // index.
            bindCell(cell, gifts.get(i), position == selectedPage && i == selectedIndex);
            final int index = i;
            // The click reads the holder's current adapter position, so a recycled holder reports
            // the page it shows now.
            cell.setOnClickListener(v -> onCellClick(holder.getAdapterPosition(), index));
        }
    }

    private void bindCell(View cell, GiftInfo info, boolean selected) {
        ImageView giftImage = cell.findViewById(R.id.gift_image);
        ImageView label = cell.findViewById(R.id.label);
        TextView goldPrice = cell.findViewById(R.id.gift_gold);
        TextView giftName = cell.findViewById(R.id.gift_name);
        TextView countText = cell.findViewById(R.id.tv_count);
        TextView beanNumber = cell.findViewById(R.id.bean_number);
        View magicBeanLayout = cell.findViewById(R.id.magic_bean_layout);

        // Tab 2 shows the box name and box image instead of the gift's own.
        giftName.setText(tab == 2 ? info.getGiftBoxName() : info.getGiftName());
        // Gift type 4 is priced in 豆荚, any other type in 金币.
        goldPrice.setText(info.getGoldPrice() + (info.getGiftType() == 4 ? "豆荚" : "金币"));
        ImageLoader.loadImage(context, tab == 2 ? info.getGiftBoxBgUrl() : info.getGiftUrl(), giftImage);
        ImageLoader.loadImage(context, info.getTagUrl(), label);
        countText.setText("x" + info.getCount());
        // Count appears only on tab 1 and the magic bean row only on tab 3, though both texts are
        // set on every bind.
        countText.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
        beanNumber.setText("x" + info.getMagicBeanNum());
        magicBeanLayout.setVisibility(tab == 3 ? View.VISIBLE : View.GONE);
        cell.setSelected(selected);
    }

    private void onCellClick(int page, int index) {
        // Drops stale clicks: NO_POSITION (-1), or a page or index no longer in the data after a
        // setData.
        if (page < 0 || page >= pages.size() || index >= pages.get(page).size()) {
            return;
        }
        selectedPage = page;
        selectedIndex = index;
        // Full refresh, because the previously selected cell may be on another page.
        notifyDataSetChanged();
        if (onPageSelectedListener != null) {
            onPageSelectedListener.onPageSelected(page, index);
        }
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    static class PageViewHolder extends RecyclerView.ViewHolder {
        final List<View> cells;

        PageViewHolder(View itemView, List<View> cells) {
            super(itemView);
            this.cells = cells;
        }
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int page, int index);
    }
}
