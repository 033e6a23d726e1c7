/*
 * Lists a user's vehicle dress-up items and keeps their remaining-time labels updating. Normal
 * items show an image, name, remaining time and an in-use badge; other items show only a buy or
 * send prompt. setNewData restarts a one-second timer over the given beans. On each tick the timer
 * rewrites showTime and systemTime on those same beans and calls notifyDataSetChanged, so
 * convertCar redraws the new text. The interval runs until stopCountdown disposes it.
 */
package com.evdeza.papa.ui.user.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.utils.TimeFormatUtil;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.car.UserDressUpInfoBean;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class MyCarAdapter extends BaseQuickAdapter<UserDressUpInfoBean, BaseViewHolder> {

    private int status = 1;
    /**
     * Read once at construction and compared with each item's record uid to decide the in-use
     * badge.
     */
    private final long currentUid;
    private Disposable countdown;

    public MyCarAdapter(Context context, int status) {
        super(R.layout.user_info_my_car_item);
        this.status = status;
        currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
    }

    @Override
    protected void convert(BaseViewHolder helper, UserDressUpInfoBean item) {
        convertCar(helper, item);
    }

    protected void convertCar(BaseViewHolder helper, UserDressUpInfoBean item) {
        // In BaseViewHolder.setGone the boolean means visible, so normal items show the content
        // block and hide the buy/send prompt.
        if (item.isNormalDrive()) {
            //购买汽车
            helper.setGone(R.id.layout_send_buy, false);
            //汽车内容
            helper.setGone(R.id.ll_content, true);
            ImageView ivAvatar = helper.getView(R.id.iv_car);
            ImageLoader.loadImage(mContext, item.bgUrl, ivAvatar);
            //汽车名称
            helper.setText(R.id.tv_car_name,item.name);
            //剩余时间
            TextView tvTime = helper.getView(R.id.tv_time);
            // Non-permanent items show showTime, which the countdown rewrites on every tick.
            tvTime.setText(item.isPermanent() ? "永久" : String.format(mContext.getResources().getString(R.string.user_car_remain_time),item.showTime));
            boolean isInUse = false;
            if(item.recordBean!=null){
                isInUse = currentUid == item.recordBean.uid;
            }
            // The badge needs both the used flag and a record owned by the signed-in user; a null
            // record leaves it hidden.
            helper.setGone(R.id.product_in_use, item.isUsed() && isInUse);
        } else {

            helper.setGone(R.id.layout_send_buy, true);
            //汽车内容
            helper.setGone(R.id.ll_content, false);


            ImageView ivSendBuy = helper.getView(R.id.iv_send_or_buy);

            //是否购买
            if (item.isBuyDrive()) {

                helper.setBackgroundRes(R.id.layout_send_buy, R.drawable.bg_shape_gradient_ff00b5_7600ff);
                ivSendBuy.setImageResource(R.drawable.icon_buy_enter);
                helper.setText(R.id.tv_send_or_buy, "点击购买");
            } else {
                helper.setBackgroundRes(R.id.layout_send_buy, R.drawable.bg_shape_gradient_03ffc1_6786ff);
                ivSendBuy.setImageResource(R.drawable.icon_send_enter);
                helper.setText(R.id.tv_send_or_buy, "点击赠送");
            }

        }

    }

    @Override
    public void setNewData(@Nullable List<UserDressUpInfoBean> data) {
        super.setNewData(data);
        // Stopping first keeps only one timer alive; two timers would each add 1000 to systemTime
        // per second and double the countdown speed.
        stopCountdown();
        startCountdown(data);
    }

    public void startCountdown(final List<UserDressUpInfoBean> beans) {
        // Null or empty data starts no timer, which leaves countdown null after the stop above.
        if (beans != null && beans.size() > 0) {
            countdown = Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .map(new Function<Object, Integer>() {
                        @Override
                        public Integer apply(Object o) throws Exception {
                            int count = 0;
                            for (UserDressUpInfoBean item : beans) {
                                // Only unexpired items with a record are updated; once systemTime
                                // reaches endAt the item stops changing and no longer counts.
                                if (item.recordBean != null && item.systemTime < item.recordBean.endAt) {//没有过期
                                    // The label is formatted before systemTime advances: if endAt
                                    // minus systemTime is 5000, this tick shows 5000 and the next
                                    // shows 4000.
                                    item.showTime = TimeFormatUtil.formatDuration(item.recordBean.endAt - item.systemTime, 4);
                                    item.systemTime = item.systemTime + 1000;
                                    count++;
                                }
                            }
                            return count;
                        }
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer count) throws Exception {
                            //仍然存在计时的item
                            if (count > 0) {
                                // Once every item has expired, the interval keeps firing but no
                                // longer refreshes the list.
                                MyCarAdapter.this.notifyDataSetChanged();
                            }
                        }
                    });
        }
    }

    public void stopCountdown() {
        if (countdown != null) {
            countdown.dispose();
            // Cleared so a repeated stop does nothing.
            countdown = null;
        }
    }

}
