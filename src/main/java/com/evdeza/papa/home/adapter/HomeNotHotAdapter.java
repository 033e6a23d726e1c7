/*
 * Binds HomeRoom entries into list_item_home_no_hot_layout rows and passes each room to the row's
 * RoomItemView. It matches HomeHotAdapter except for the layout and for keeping the Context in its
 * own field.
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

public class HomeNotHotAdapter extends BaseQuickAdapter<HomeRoom, BaseViewHolder> {
    private Context context;

    public HomeNotHotAdapter(Context context, @Nullable List<HomeRoom> list) {
        super(R.layout.list_item_home_no_hot_layout, list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeRoom item) {
        bindRoom(helper, item);
    }

    protected void bindRoom(BaseViewHolder helper, HomeRoom homeRoomInfo) {
        // A null entry is skipped, so a recycled row keeps what it last showed.
        if (homeRoomInfo == null) {
            return;
        }
        RoomItemView riv_room_view = helper.getView(R.id.riv_room_view);
        riv_room_view.bindRoom(homeRoomInfo);
    }


}
