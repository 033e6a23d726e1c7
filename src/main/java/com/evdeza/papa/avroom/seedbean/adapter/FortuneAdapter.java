/*
 * Binds each FortuneRecord to one item_fortune_record row, showing its lottery time, hat name,
 * user nickname, user id and pod count.
 */
package com.evdeza.papa.avroom.seedbean.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.papa.R;
import com.evdeza.xchat_core.room.bean.FortuneRecord;

import java.util.List;

public class FortuneAdapter extends BaseQuickAdapter<FortuneRecord,BaseViewHolder> {

    public FortuneAdapter(@Nullable List<FortuneRecord> data) {
        super(R.layout.item_fortune_record,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FortuneRecord item) {
        // The id is wrapped as text, so userPapano 123 shows as "(ID:123)"; podCount is
        // concatenated so setText gets text, not a resource id.
        helper.setText(R.id.time,item.lotteryTime)
                .setText(R.id.hat_name,item.hatName)
                .setText(R.id.user_name,item.userNick)
                .setText(R.id.user_id,"(ID:" + item.userPapano + ")")
                .setText(R.id.pod_number,item.podCount+"");
    }
}
