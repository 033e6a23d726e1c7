/*
 * Binds a list of HomeRoom entries into list_item_home_hot_normal rows and hands each room to the
 * row's RoomItemView. HomeFragmentAdapter uses it for its hot-list section.
 */
package com.evdeza.papa.home.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.widget.RoomItemView;
import com.evdeza.xchat_core.home.bean.HomeRoom;

import java.util.List;

public class HomeHotAdapter extends BaseQuickAdapter<HomeRoom, BaseViewHolder> {

    public HomeHotAdapter(Context context, List<HomeRoom> list) {
        super(R.layout.list_item_home_hot_normal, list);
        // Sets the base adapter's mContext from the argument.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeRoom item) {
        bindRoom(helper, item);
    }

    protected void bindRoom(BaseViewHolder helper, HomeRoom homeRoomInfo) {
        // A null entry is skipped, so the row keeps what it last showed.
        if (homeRoomInfo == null) {
            return;
        }
        RoomItemView riv_room_view = helper.getView(R.id.riv_room_view);
        riv_room_view.bindRoom(homeRoomInfo);
    }

}
