/*
 * Fills one row of a bill list from a BillItem. The kind passed in at construction picks what the
 * title, the second line, the amount and the picture show. The second line is hidden when it is
 * empty. The image is shown only for gift rows, using the gift picture or, when that is missing,
 * the other user's avatar.
 */
package com.evdeza.papa.ui.bills;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.xchat_core.pay.bean.BillItem;
import com.evdeza.xchat_framework.util.util.DateTimeUtils;

import java.text.DecimalFormat;

/**
 * 账单列表的一行（与装扮记录同一个行布局）：图片、标题、对方或状态、金额、时间。kind 决定各栏显示什么。
 */
public class BillAdapter extends BaseQuickAdapter<BillItem, BaseViewHolder> {

    /**
     * These are the values getBillKind returns. Any other value is shown as a charge row.
     */
    public static final int KIND_GIFT_INCOME = 1;
    public static final int KIND_GIFT_EXPEND = 2;
    public static final int KIND_WITHDRAW = 3;
    public static final int KIND_CHARGE = 4;

    private final Context context;
    private final int kind;
    /**
     * Drops trailing zeros and keeps at most two decimals: 12.5 shows as "12.5", 3.0 as "3" and
     * 1.234 as "1.23".
     */
    private final DecimalFormat numberFormat = new DecimalFormat("0.##");

    public BillAdapter(Context context, int kind) {
        super(R.layout.list_decoration_bill);
        this.context = context;
        this.kind = kind;
    }

    @Override
    protected void convert(BaseViewHolder helper, BillItem item) {
        // A null item leaves the row's views as they were.
        if (item == null) {
            return;
        }
        ImageView image = helper.getView(R.id.img_avatar);
        TextView subText = helper.getView(R.id.tv_send_name);
        String title;
        String sub;
        String amount;
        String picture = null;
        switch (kind) {
            case KIND_GIFT_INCOME:
                title = giftTitle(item);
                // A null sub hides the second line below.
                sub = TextUtils.isEmpty(item.targetNick) ? null : "来自 " + item.targetNick;
                amount = "+" + numberFormat.format(item.diamondNum) + "钻石";
                // The picture falls back to the other user's avatar when the gift has no picture.
                picture = TextUtils.isEmpty(item.giftPic) ? item.targetAvatar : item.giftPic;
                break;
            case KIND_GIFT_EXPEND:
                title = giftTitle(item);
                sub = TextUtils.isEmpty(item.targetNick) ? null : "送给 " + item.targetNick;
                amount = "-" + numberFormat.format(item.goldNum) + "金币";
                picture = TextUtils.isEmpty(item.giftPic) ? item.targetAvatar : item.giftPic;
                break;
            case KIND_WITHDRAW:
                title = "提现 " + (TextUtils.isEmpty(item.title) ? numberFormat.format(item.money) + "元" : item.title);
                // Only status 1 counts as done; every other value is shown as pending.
                sub = item.status == 1 ? "已完成" : "处理中";
                amount = "-" + numberFormat.format(item.diamondNum) + "钻石";
                break;
            case KIND_CHARGE:
            // Unknown kinds also show as charge rows.
            default:
                title = "充值 " + (TextUtils.isEmpty(item.title) ? numberFormat.format(item.goldNum) + "金币" : item.title);
                sub = "¥" + numberFormat.format(item.money) + "  " + (item.status == 1 ? "已到账" : "未支付");
                // An unpaid order (status other than 1) shows the coins without a plus sign,
                // because nothing was credited.
                amount = (item.status == 1 ? "+" : "") + numberFormat.format(item.goldNum) + "金币";
                break;
        }
        helper.setText(R.id.tv_user_name, title)
                .setText(R.id.tv_gift_income, amount)
                .setText(R.id.gift_date, DateTimeUtils.format(item.createTime, "yyyy-MM-dd HH:mm:ss"));
        // Visibility is set both ways because rows are recycled and may have been hidden before.
        if (TextUtils.isEmpty(sub)) {
            subText.setVisibility(View.GONE);
        } else {
            subText.setText(sub);
            subText.setVisibility(View.VISIBLE);
        }
        // Withdraw and charge rows hide the image completely.
        if (kind == KIND_GIFT_INCOME || kind == KIND_GIFT_EXPEND) {
            image.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(context, picture, image);
        } else {
            image.setVisibility(View.GONE);
        }
    }

    private static String giftTitle(BillItem item) {
        String name = TextUtils.isEmpty(item.giftName) ? "礼物" : item.giftName;
        // A count of 0 or less is shown as x1.
        return name + " x" + Math.max(item.giftNum, 1);
    }
}
