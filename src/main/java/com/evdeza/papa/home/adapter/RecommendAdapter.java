/*
 * Lists recommended rooms with the item_room_recommended layout and leaves all drawing of a room
 * to the RoomItemView inside each row.
 */
package com.evdeza.papa.home.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.widget.RoomItemView;
import com.evdeza.xchat_core.home.bean.HomeRoom;

import java.util.List;

/**
 * 推荐
 */
public class RecommendAdapter extends BaseQuickAdapter<HomeRoom, BaseViewHolder> {

    private Context context;

    public RecommendAdapter(Context context, @Nullable List<HomeRoom> data) {
        super(R.layout.item_room_recommended, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeRoom item) {
        bindRoom(helper, item);
    }

    /**
     * Fetches the row's RoomItemView and passes it the whole HomeRoom, unchecked; no state is kept
     * here.
     */
    protected void bindRoom(BaseViewHolder helper, HomeRoom item) {
        RoomItemView riv = helper.getView(R.id.riv_room_view);
        riv.bindRoom(item);
    }
}
