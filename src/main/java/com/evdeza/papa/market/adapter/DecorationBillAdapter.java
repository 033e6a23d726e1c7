/*
 * Binds one decoration record per row, showing the gold amount, the item name with a category
 * suffix, the formatted creation time and the item image. The incoming flag fixed at construction
 * decides whether a row can name the sender or the recipient.
 */
package com.evdeza.papa.market.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.xchat_core.market.bean.DecorationBill;
import com.evdeza.xchat_framework.util.util.DateTimeUtils;

public class DecorationBillAdapter extends BaseQuickAdapter<DecorationBill, BaseViewHolder> {
    private Context context;
    /**
     * Chooses which counterpart a row may name: nickName when true, targetName when false.
     */
    private boolean incoming;

    @Override
    protected void convert(BaseViewHolder helper, DecorationBill item) {
        bind(helper, item);
    }

    public DecorationBillAdapter(Context context, boolean incoming) {
        super(R.layout.list_decoration_bill);
        this.context = context;
        this.incoming = incoming;
    }

    protected void bind(BaseViewHolder helper, DecorationBill bill) {
        if (bill == null) return;

        // classify 1 gets the first suffix; every other value gets the second one.
        helper.setText(R.id.tv_gift_income, bill.goldNum + "")
                .setText(R.id.tv_user_name, bill.propName + (bill.classify == 1 ? " 座驾" : " 头饰"))
                .setText(R.id.gift_date, DateTimeUtils.format(bill.createTime, "yyyy-MM-dd HH:mm:ss"));

        ImageView imgAvatar = helper.getView(R.id.img_avatar);
        ImageLoader.loadImage(context, bill.propBgUrl, imgAvatar);
        TextView tvSendName = helper.getView(R.id.tv_send_name);
        // A counterpart line needs uid and targetUid to differ and a non-empty name; the incoming
        // case also needs a positive targetUid. Otherwise the line is hidden, so a reused holder
        // never keeps an earlier row's name.
        if (incoming && bill.targetUid > 0 && bill.uid != bill.targetUid && !TextUtils.isEmpty(bill.nickName)) {
            tvSendName.setText("来自 " + bill.nickName);
            tvSendName.setVisibility(View.VISIBLE);
        } else if (!incoming && bill.uid != bill.targetUid && !TextUtils.isEmpty(bill.targetName)) {
            tvSendName.setText("送给 " + bill.targetName);
            tvSendName.setVisibility(View.VISIBLE);
        } else {
            tvSendName.setVisibility(View.GONE);
        }
    }
}
