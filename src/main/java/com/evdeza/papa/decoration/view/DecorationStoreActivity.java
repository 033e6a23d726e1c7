/*
 * Shows a user's avatar and headwear above a two-tab pager of headwear and car fragments, and lets
 * the viewer buy, renew or gift the selected item. The public methods updateCarView and
 * updateHeadWearView store selectedCar or selectedHeadWear and set isBuyMode, the price text and
 * the buy/renew button. The isCar flag, set through setCar, decides which of the two selections
 * the buy and send buttons act on. Those buttons open a confirmation dialog whose text comes from
 * buildConfirmMessage and whose OK runs the purchase or gift request. A car detail overlay plays
 * the car's SVGA effect and is closed by back, cancel or its buy button.
 */
package com.evdeza.papa.decoration.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Toast;

import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseBindingActivity;
import com.evdeza.papa.car.CarActivity;
import com.evdeza.papa.common.TabPagerAdapter;
import com.evdeza.papa.common.widget.dialog.DialogManager;
import com.evdeza.papa.databinding.DecorationApi;
import com.evdeza.papa.decoration.model.DecorationGiftRequest;
import com.evdeza.papa.decoration.model.DecorationRequest;
import com.evdeza.papa.libcommon.annotation.ActivityLayout;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.ui.pay.ChargeActivity;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.car.CarInfo;
import com.evdeza.xchat_core.car.CarModel;
import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@ActivityLayout(layoutId = R.layout.activity_decoration_store)
public class DecorationStoreActivity extends BaseBindingActivity<DecorationApi> {

    /**
     * The pager holds headWearFragment at index 0 and carFragment at index 1; after a successful
     * purchase their adapters get the bought item so the list can refresh it.
     */
    private HeadWearFragment headWearFragment;
    private CarFragment carFragment;
    /**
     * 座驾/头饰
     */
    private boolean isCar;

    /**
     * Created in initViews and used only for headwear purchases; car purchases go through CarModel
     * instead.
     */
    private DecorationRequest decorationRequest;
    /**
     * Read from the intent with a default of 0; it selects the cached profile shown at the top and
     * is also the recipient of gifts sent from this screen.
     */
    private long userId;

    /**
     * 当前选中的车的model
     */
    private CarInfo selectedCar;
    /**
     * Stays null until updateHeadWearView receives an item with a positive id; while it is null,
     * the buy and send buttons do nothing in headwear mode.
     */
    private HeadWearInfo selectedHeadWear;
    /**
     * Created once in initViews and reused for every car effect that showCarDetail loads.
     */
    private SVGAParser svgaParser;
    /**
     * True when the current item is not yet owned, which makes buildConfirmMessage use the
     * purchase prefix instead of the renewal one; the two update methods set it, and a successful
     * headwear purchase clears it.
     */
    private boolean isBuyMode;
    /**
     * Cached profile of userId; while it is null, showConfirmDialog shows nothing.
     */
    private UserInfo userInfo;
    private boolean isSelf;
    /**
     * Initial tab index from the intent, 0 when absent; it is also passed to both fragments.
     */
    private int position;


    /**
     * Without a position extra, initViews falls back to 0, so the screen opens on the headwear
     * tab.
     */
    public static void start(Context context, long userId) {
        Intent intent = new Intent(context, DecorationStoreActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    /**
     * position picks the starting tab: 0 opens headwear and 1 opens cars, following the fragment
     * order in initViews.
     */
    public static void startAtPosition(Context context, long userId, int position) {
        Intent intent = new Intent(context, DecorationStoreActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    /**
     * Only this setter changes isCar, and onClick uses it to choose between the car and headwear
     * selections.
     */
    public void setCar(boolean car) {
        isCar = car;
    }

    @Override
    protected boolean needSteepStateBar() {
        return true;
    }

    @Override
    protected void initViews() {
        userId = getIntent().getLongExtra("userId", 0);
        position = getIntent().getIntExtra("position", 0);
        mBinding.setClick(this);
        decorationRequest = new DecorationRequest();
        svgaParser = new SVGAParser(this);
        List<Fragment> mFragments = new ArrayList<>();
        // The order of adds fixes the pager indexes, and the titles array below must list its
        // labels in the same order.
        headWearFragment = HeadWearFragment.newInstance(position, "" + userId);
        carFragment = CarFragment.newInstance(position);

        mFragments.add(headWearFragment);//0的位置是头饰
        mFragments.add(carFragment);//1的位置是座驾

        String[] titles = {"头饰", "座驾"};
        mBinding.viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), mFragments, titles));
        mBinding.tabLayout.setupWithViewPager(mBinding.viewPager);

        // Only onPageSelected does work here: it pushes the page index into the binding's position
        // variable and leaves isCar unchanged.
        mBinding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mBinding.setPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mBinding.viewPager.setCurrentItem(position);
        // isSelf compares the profile's uid with the logged-in uid, and the binding uses it for
        // its layout.
        userInfo = CoreManager.getCore(IUserCore.class).getCacheUserInfoByUid(userId, true);
        if (userInfo != null) {
            isSelf = userInfo.getUid() == CoreManager.getCore(IAuthCore.class).getCurrentUid();
            mBinding.setIsSelf(isSelf);
            ImageLoader.loadAvatar(this, userInfo.getAvatar(),
                    mBinding.ivAvatar);
            ImageLoader.loadAvatarBackground(this,
                    userInfo.getAvatar(), mBinding.ivAvatarBackground);
            // Headwear preview precedence: the user's own headwear picture first, then the noble
            // headwear resource, otherwise the view is left as it is.
            if (userInfo.getUserHeadwear() != null
                    && !TextUtils.isEmpty(userInfo.getUserHeadwear().getPic())) {
                NobleUtil.loadHeadWear(userInfo.getUserHeadwear().getPic(), mBinding.ivHeadWear);
            } else if (userInfo.getNobleInfo() != null && !TextUtils.isEmpty(userInfo.getNobleInfo().getHeadWear())) {
                NobleUtil.loadResource(userInfo.getNobleInfo().getHeadWear(), mBinding.ivHeadWear);
            }
        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_edit:
                startActivity(new Intent(this, CarActivity.class));
                break;
            case R.id.tv_go_send:
                // Hands the current selections to the friend picker as they are, even when they
                // are null.
                SelectFriendActivity.start(this, isCar, selectedCar, selectedHeadWear);
                break;
            case R.id.tv_buy:
                // Buying needs a selection that matches the current mode; in car mode with no car
                // selected, the click is ignored rather than falling back to headwear.
                if (isCar && selectedCar != null) {
                    showConfirmDialog(ACTION_BUY_CAR);
                } else if (!isCar && selectedHeadWear != null) {
                    showConfirmDialog(ACTION_BUY_HEADWEAR);
                }
                break;
            case R.id.tv_send:
                if (isCar && selectedCar != null) {
                    showConfirmDialog(ACTION_GIFT_CAR);
                } else if (!isCar && selectedHeadWear != null) {
                    showConfirmDialog(ACTION_GIFT_HEADWEAR);
                }
                break;
            default:
        }
    }

    /**
     * Builds the message before showing the dialog; the listener captures type so onOk dispatches
     * to the buy or gift path chosen at click time.
     */
    private void showConfirmDialog(int type) {
        if (userInfo != null) {
            SpannableString spanINfo = buildConfirmMessage(type);
            getDialogManager().showOkCancelWithTitleDialog("购买提示", spanINfo, "确定", "取消", new DialogManager.OkCancelDialogListener() {
                @Override
                public void onCancel() {
                    getDialogManager().dismissDialog();
                }

                @Override
                public void onOk() {
                    if (type == ACTION_BUY_HEADWEAR) {
                        buyHeadWear();
                    } else if (type == ACTION_BUY_CAR) {
                        buyCar(selectedCar);
                    } else if (type == ACTION_GIFT_HEADWEAR || type == ACTION_GIFT_CAR) {
                        // Gifts from this screen go to userId, the profile being viewed;
                        // bindToLifecycle ends the subscription with the activity, and a failure
                        // only shows a toast.
                        DecorationGiftRequest.getInstance().giftDecoration(isCar,
                                selectedHeadWear, selectedCar, userId + "")
                                .compose(bindToLifecycle())
                                .subscribe(response -> getDialogManager()
                                        .showBuyCarSucDialog("赠送成功"),
                                        throwable -> Toast.makeText(DecorationStoreActivity.this,
                                                "赠送失败", Toast.LENGTH_SHORT).show());
                    }
                }
            });
        }
    }


    /**
     * Action codes passed from onClick to showConfirmDialog and buildConfirmMessage; they are only
     * compared with each other.
     */
    private final int ACTION_BUY_HEADWEAR = 1;
    private final int ACTION_BUY_CAR = 2;
    private final int ACTION_GIFT_HEADWEAR = 3;
    private final int ACTION_GIFT_CAR = 4;

    @NonNull
    private SpannableString buildConfirmMessage(int type) {
        String content = "";
        String prefix = "";
        prefix = isBuyMode ? "您将购买“" : "您将续费“";
        if (type == ACTION_BUY_HEADWEAR) {
            content = prefix + selectedHeadWear.getName() +
                    "”\n有效期" + selectedHeadWear.getDays()
                    + "天";
        } else if (type == ACTION_BUY_CAR) {
            content = prefix + selectedCar.getName() +
                    "”\n有效期" + selectedCar.getDays() + "天";
        } else if (type == ACTION_GIFT_HEADWEAR) {
            content = "您将赠送" + userInfo.getNick() + "“" + selectedHeadWear.getName() +
                    "”\n有效期" + selectedHeadWear.getDays()
                    + "天";
        } else if (type == ACTION_GIFT_CAR) {
            content = "您将赠送" + userInfo.getNick() + "“" + selectedCar.getName() +
                    "”\n有效期" + selectedCar.getDays() + "天";
        }
        SpannableString spanINfo = new SpannableString(content);
        if (type == ACTION_GIFT_HEADWEAR || type == ACTION_GIFT_CAR) {
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f);
            ForegroundColorSpan foregroundColorSpan =
                    new ForegroundColorSpan(Color.parseColor("#333333"));
            spanINfo.setSpan(sizeSpan, 4, userInfo.getNick().length() + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanINfo.setSpan(foregroundColorSpan, 4, userInfo.getNick().length() + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spanINfo;
    }

    @Override
    public void onBackPressed() {
        // Back closes the car detail overlay first and leaves the activity only when the overlay
        // is not visible.
        if (mBinding.layoutCarDetail.getVisibility() == View.VISIBLE) {
            hideCarDetail();
        } else {
            super.onBackPressed();
        }
    }

    /***
     * 更新车的view
     */
    public void updateCarView(CarInfo carInfo) {
        // Ignores a null item or one with a non-positive id, keeping the previous selection and
        // bar. Renewal mode needs both remaining days above 0 and status 3; for example renewPrice
        // 500 and days 7 show "500金币/7天" with the renew style, while a status-3 car with 0
        // remaining days gets the buy style and its normal price.
        if (carInfo != null && carInfo.getCarId() > 0) {
            this.selectedCar = carInfo;
            if (carInfo.getRemainingDay() > 0 && carInfo.getStatus() == 3) {
                mBinding.tvPrice.setText(carInfo.getRenewPrice() + "金币/" + carInfo.getDays() + "天");
                mBinding.layoutPrice.setBackgroundResource(R.drawable.shape_stroke_ff723e_left_20dp);
                mBinding.tvBuy.setBackgroundResource(R.drawable.shape_ff723e_right_20dp);
                mBinding.tvBuy.setTextColor(0xffffffff);
                mBinding.tvBuy.setText("续费");
                isBuyMode = false;
            } else {
                mBinding.layoutPrice.setBackgroundResource(R.drawable.shape_stroke_feeb00_left_20dp);
                mBinding.tvBuy.setBackgroundResource(R.drawable.shape_ffcc00_right_20dp);
                mBinding.tvPrice.setText(carInfo.getPrice() + "金币/" + carInfo.getDays() + "天");
                mBinding.tvBuy.setTextColor(getResources().getColor(R.color.color_1A1A1A));
                mBinding.tvBuy.setText("购买");
                isBuyMode = true;
            }
        }
    }

    /***
     * 更新头饰view
     */
    public void updateHeadWearView(HeadWearInfo headWearInfo) {
        // Besides updating the bar, the chosen headwear is loaded onto the avatar so the user can
        // preview it.
        if (headWearInfo != null && headWearInfo.getHeadwearId() > 0) {
            selectedHeadWear = headWearInfo;
            NobleUtil.loadHeadWear(headWearInfo.getPic(), mBinding.ivHeadWear);
            //1是已购买
            if (headWearInfo.getStatus() == 1) {
                mBinding.layoutPrice.setBackgroundResource(R.drawable.shape_stroke_ff723e_left_20dp);
                mBinding.tvBuy.setBackgroundResource(R.drawable.shape_ff723e_right_20dp);
                mBinding.tvPrice.setText(headWearInfo.getRenewPrice() + "金币/" + headWearInfo.getDays() + "天");
                mBinding.tvBuy.setTextColor(0xffffffff);
                isBuyMode = false;
                mBinding.tvBuy.setText("续费");
            } else {
                mBinding.layoutPrice.setBackgroundResource(R.drawable.shape_stroke_feeb00_left_20dp);
                mBinding.tvBuy.setBackgroundResource(R.drawable.shape_ffcc00_right_20dp);

                mBinding.tvPrice.setText(headWearInfo.getPrice() + "金币/" + headWearInfo.getDays() + "天");
                mBinding.tvBuy.setTextColor(getResources().getColor(R.color.color_1A1A1A));
                isBuyMode = true;
                mBinding.tvBuy.setText("购买");
            }
        }
    }

    /**
     * Uses remainingDays >= 0 with status 3 for renewal styling and pricing. It does not touch
     * selectedCar, and its buy button calls buyCar directly with this carInfo without a
     * confirmation dialog. Each call replaces the click listeners set by the previous one.
     */
    public void showCarDetail(CarInfo carInfo) {
        if (carInfo != null && carInfo.getCarId() > 0) {
            mBinding.layoutCarDetail.setVisibility(View.VISIBLE);
            mBinding.tvCarName.setText(carInfo.getName());
            int remainingDays = carInfo.getRemainingDay();
            if (remainingDays >= 0 && carInfo.getStatus() == 3) {
                mBinding.tvCarPrice.setText(getResources().getString(R.string.car_detail_price_days2, carInfo.getRenewPrice(), carInfo.getDays()));
            } else {
                mBinding.tvCarPrice.setText(getResources().getString(R.string.car_detail_price_days2, carInfo.getPrice(), carInfo.getDays()));
            }

            if (remainingDays >= 0 && carInfo.getStatus() == 3) {
                mBinding.tvCarBuy.setText("续费");
                mBinding.tvCarBuy.setTextColor(Color.WHITE);
                mBinding.tvCarBuy.setBackgroundResource(R.drawable.bg_car_item_renew);
                mBinding.tvCarCancel.setBackgroundResource(R.drawable.bg_car_item_renew_cancel);
            } else {
                mBinding.tvCarBuy.setText("购买");
                mBinding.tvCarBuy.setTextColor(Color.BLACK);
                mBinding.tvCarBuy.setBackgroundResource(R.drawable.bg_car_item_buy);
                mBinding.tvCarCancel.setBackgroundResource(R.drawable.bg_car_item_buy_cancel);
            }

            // Parsing runs asynchronously, so the effect may appear after the overlay is already
            // shown.
            loadSvgaAnimation(carInfo.getEffect());
            mBinding.tvCarCancel.setOnClickListener(v -> hideCarDetail());
            mBinding.tvCarBuy.setOnClickListener(v -> {
                hideCarDetail();
                buyCar(carInfo);
            });
        }
    }

    /**
     * Assumes selectedHeadWear is non-null, which the tv_buy check guarantees. On success it
     * refreshes the fragment's item and switches the bar to the renew price and style, so a later
     * confirmation reads as a renewal.
     */
    private void buyHeadWear() {
        decorationRequest.buyHeadWear(selectedHeadWear.getHeadwearId() + "", "1")
                .compose(bindToLifecycle())
                .subscribe(response -> {
                    getDialogManager().showBuyCarSucDialog("购买成功");
                    if (headWearFragment != null && headWearFragment.getAdapter() != null) {
                        headWearFragment.getAdapter().updateItem(selectedHeadWear);
                    }
                    mBinding.tvPrice.setText(selectedHeadWear.getRenewPrice() + "金币/" + selectedHeadWear.getDays() + "天");
                    isBuyMode = false;
                    mBinding.tvBuy.setText("续费");
                    mBinding.layoutPrice.setBackgroundResource(R.drawable.shape_stroke_ff723e_left_20dp);
                    mBinding.tvBuy.setBackgroundResource(R.drawable.shape_ff723e_right_20dp);
                }, throwable -> Toast.makeText(this, "购买失败", Toast.LENGTH_SHORT).show());


    }

    /**
     * A progress dialog covers the request and is dismissed first in the callback. The results are
     * checked in order: a transport error, insufficient balance (which offers the charge screen),
     * code 6202 with a cancel-only dialog, success, then any other failure code. Unlike
     * buyHeadWear, success refreshes only the fragment item and leaves the bottom bar unchanged.
     */
    private void buyCar(CarInfo carInfo) {
        getDialogManager().showProgressDialog(this, "加载中...", true);
        CarModel.get().buyThisCar(carInfo.getCarId())
                .subscribe((result, e) -> {
                    getDialogManager().dismissDialog();
                    if (e != null) {
                        Toast.makeText(this, "购买失败：网络异常！", Toast.LENGTH_SHORT).show();
                    } else if (result != null && result.getCode() == ServiceResult.CODE_BALANCE_NOT_ENOUGH) {
                        getDialogManager().showOkCancelDialog("余额不足，请充值", true, new DialogManager.AbsOkDialogListener() {
                            @Override
                            public void onOk() {
                                ChargeActivity.start(DecorationStoreActivity.this);
                            }
                        });
                    } else if (result != null && result.getCode() == 6202) {
                        getDialogManager().showCancelDialog("该车辆已下架，无法购买！", true, null);
                    } else if (result != null && result.isSuccess()) {
                        getDialogManager().showBuyCarSucDialog("购买成功");
                        if (carFragment != null && carFragment.getAdapter() != null) {
                            carFragment.getAdapter().updateItem(carInfo);
                        }
                    } else if (result != null && !result.isSuccess()) {
                        Toast.makeText(this, "购买失败：错误码 " + result.getCode(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "购买失败：未知错误", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * A malformed or null effect string makes the URL constructor throw; the exception is printed
     * and no animation is shown.
     */
    private void loadSvgaAnimation(String effect) {
        try {

            URL url = new URL(effect);
            svgaParser.parse(url, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    // The overlay may have been hidden while parsing ran; hideCarDetail sets it to
                    // GONE, and this check keeps a late result from starting the animation.
                    if (mBinding.layoutCarDetail.getVisibility() != View.GONE) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        mBinding.svgaCarEffect.setLoops(-1);
                        mBinding.svgaCarEffect.setImageDrawable(drawable);
                        mBinding.svgaCarEffect.startAnimation();
                        mBinding.svgaCarEffect.setClearsAfterStop(true);
                    }
                }

                @Override
                public void onError() {
                    Toast.makeText(DecorationStoreActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The animation is stopped and its drawable released before the overlay is hidden, so nothing
     * keeps playing behind a closed overlay.
     */
    private void hideCarDetail() {
        if (mBinding.layoutCarDetail != null) {
            mBinding.svgaCarEffect.stopAnimation(true);
            mBinding.svgaCarEffect.setImageDrawable(null);
            mBinding.layoutCarDetail.setVisibility(View.GONE);
        }
    }
}
