/*
 * Binds audience list rows from OnlineChatMember and opens a personal info dialog when a row is
 * tapped. A tap on the room owner opens the dialog at once with only the home entry. A tap on
 * anyone else first asks FollowModel whether the current user follows that member. The dialog is
 * then built in that callback, with a follow entry added when the member is not followed.
 */
package com.evdeza.papa.avroom.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.papa.R;
import com.evdeza.papa.avroom.AvRoomMenuFactory;
import com.evdeza.papa.common.widget.CircleImageView;
import com.evdeza.papa.libcommon.widget.PopupItem;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.ui.widget.PersonalInfoDialog;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.follow.FollowModel;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.bean.OnlineChatMember;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 观众列表
 */
public class UserOnlineAdapter extends BaseQuickAdapter<OnlineChatMember, BaseViewHolder> {

    /**
     * Used only for the owner case and cleared at each click. It is copied before being handed to
     * the dialog, so a dialog's list is not changed by later clicks.
     */
    private final List<PopupItem> cardList = new ArrayList<>();

    public UserOnlineAdapter() {
        super(R.layout.list_item_user_online);
    }

    @Override
    protected void convert(BaseViewHolder helper, OnlineChatMember item) {
        bindUser(helper, item);
    }

    protected void bindUser(BaseViewHolder helper, OnlineChatMember item) {
        CircleImageView avatar = helper.getView(R.id.avatar);
        ImageView sex = helper.getView(R.id.sex);
        ImageView level = helper.getView(R.id.iv_noble_level);
        ImageView charmLevel = helper.getView(R.id.iv_charm_level);
        ImageView onMic = helper.getView(R.id.logo_on_mic);
        ImageView manager = helper.getView(R.id.logo_manager);
        ImageLoader.loadImage(mContext, item.avatar, avatar);
        helper.setText(R.id.nick, item.nick);

        // Only gender 2 gets the female icon; any other value, including an unset one, shows the
        // male icon.
        if (item.gender == 2) {
            sex.setImageResource(R.drawable.icon_female);
        } else {
            sex.setImageResource(R.drawable.icon_man);
        }
        ImageLoader.loadImage(mContext, item.expirLevel, level);
        ImageLoader.loadImage(mContext, item.charmLevel, charmLevel);
        onMic.setVisibility(item.isOnMic ? View.VISIBLE : View.GONE);
        if (item.isOwner) {
            manager.setImageResource(R.drawable.icon_user_list_room_ownner);
            manager.setVisibility(View.VISIBLE);
        } else if (item.isAdmin) {
            manager.setImageResource(R.drawable.icon_admin_logo);
            manager.setVisibility(View.VISIBLE);
        } else {
            manager.setVisibility(View.GONE);
        }
        // The listener is replaced on each bind, so a recycled container opens the dialog for the
        // member now bound, not the previous one.
        helper.getView(R.id.container).setOnClickListener((View view) -> onUserClicked(item, view));
    }

    private void onUserClicked(OnlineChatMember item, View view) {
        cardList.clear();
        cardList.add(AvRoomMenuFactory.createHomeItem(mContext, item.uid + ""));
        if (!AvRoomDataManager.get().isOwner(item.uid)) {
            FollowModel.get().isFollowed(CoreManager2.getCore(IAuthCore.class).getCurrentUid(), item.uid).subscribe((ServiceResult<Boolean> result, Throwable throwable) -> onFollowChecked(item, result, throwable));
        } else {
            new PersonalInfoDialog(mContext, item.uid, new ArrayList<>(cardList)).show();
        }
    }

    private void onFollowChecked(OnlineChatMember item, ServiceResult<Boolean> result, Throwable throwable) throws Exception {
        // If the follow check fails, no dialog is shown.
        if (throwable != null) {
            return;
        }
        // A null result or null data counts as not followed, so the follow entry is offered.
        boolean followed = result != null && result.getData() != null && result.getData();
        List<PopupItem> items = new ArrayList<>();
        items.add(AvRoomMenuFactory.createHomeItem(mContext, item.uid + ""));
        if (!followed) {
            PopupItem favorItem = AvRoomMenuFactory.createFollowItem(item.uid + "");
            // Inserting at index 0 puts the follow entry before the home entry in the dialog.
            items.add(0, favorItem);
        }
        new PersonalInfoDialog(mContext, item.uid, items).show();
    }
}
