/*
 * Binds TopMessage items in a multi-type list that starts with no data. Each item is passed to
 * bindMessage, which subclasses can override through the protected constructor and method.
 */
package com.evdeza.papa.home.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.xchat_core.home.bean.TopMessage;

/**
 * 提示消息
 */
public class TopMessageAdapter extends BaseMultiItemQuickAdapter<TopMessage, BaseViewHolder> {

    protected TopMessageAdapter() {
        super(null);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopMessage item) {
        bindMessage(helper, item);
    }

    protected void bindMessage(BaseViewHolder helper, TopMessage item) {

    }

}
