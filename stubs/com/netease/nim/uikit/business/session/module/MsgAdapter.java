/*
 * Part of the NetEase IM UIKit replacement (the UIKit is a source module that no registry serves):
 * the adapter of a P2P chat's message list; every message is shown, by the holder that
 * MsgViewHolderFactory picks.
 */
package com.netease.nim.uikit.business.session.module;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderFactory;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage> {

    @Override
    protected Class<? extends MsgViewHolderBase> getViewHolderClass(IMMessage message) {
        return MsgViewHolderFactory.getViewHolderByType(message);
    }
}
