/*
 * Binds room blacklist rows, each with a nickname, an avatar loaded through the Context given at
 * construction, and a remove button. Taps on that button go to the adapter's item-child click
 * listener.
 */
package com.evdeza.papa.avroom.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.xchat_core.bean.response.RoomBlackResponse;

import java.util.List;

/**
 * @Description 房间黑名单
 */
public class RoomBlackAdapter extends BaseQuickAdapter<RoomBlackResponse.RoomBlackBean, BaseViewHolder> {

    private Context context;

    public RoomBlackAdapter(Context context, List<RoomBlackResponse.RoomBlackBean> list) {
        super(R.layout.item_room_blackl, list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RoomBlackResponse.RoomBlackBean item) {
        bindBlackItem(helper, item);
    }

    protected void bindBlackItem(BaseViewHolder helper, RoomBlackResponse.RoomBlackBean item) {
        helper.setText(R.id.nick, item.nick);
        ImageView avatar = helper.getView(R.id.avatar);
        ImageLoader.loadAvatar(context, item.avatar, avatar);
        // Registering the child click here lets the screen that holds the adapter handle removal
        // through its OnItemChildClickListener, which receives the row position.
        helper.addOnClickListener(R.id.remove_operation);
    }
}
