/*
 * Lets the user pick a friend, a followed user or a fan as the recipient of the car or headwear
 * passed to start, and gifts it after confirmation. start packs isCar and both selections into the
 * intent, and initViews reads them back. initViews also adds a search action that forwards the
 * same three values and binds three list fragments to a pager and a tab indicator. The public
 * showGiftDialog builds the confirmation text and, on OK, calls sendGift with the chosen user id.
 */
package com.evdeza.papa.decoration.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Toast;

import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseBindingActivity;
import com.evdeza.papa.base.TitleBar;
import com.evdeza.papa.car.TabIndicatorAdapter;
import com.evdeza.papa.common.TabPagerAdapter;
import com.evdeza.papa.common.widget.dialog.DialogManager;
import com.evdeza.papa.databinding.GiftApi;
import com.evdeza.papa.decoration.model.DecorationGiftRequest;
import com.evdeza.papa.home.fragment.HomeFriendFragment;
import com.evdeza.papa.libcommon.annotation.ActivityLayout;
import com.evdeza.papa.ui.im.friend.FriendListFragment;
import com.evdeza.papa.ui.relation.FollowFragment;
import com.evdeza.papa.ui.search.SearchActivity;
import com.evdeza.papa.ui.widget.magicindicator.MagicIndicatorHelper;
import com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.CommonTabNavigator;
import com.evdeza.xchat_core.car.CarInfo;
import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;
import com.evdeza.xchat_core.home.bean.TabInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择好友
 */
@ActivityLayout(layoutId = R.layout.activity_select_friend)
public class SelectFriendActivity extends BaseBindingActivity<GiftApi>
        implements TabIndicatorAdapter.OnTabSelectListener {

    /**
     * Read back from Serializable intent extras; either may be null, and showGiftDialog checks
     * them before use.
     */
    private CarInfo selectedCar;
    private HeadWearInfo selectedHeadWear;
    private boolean isCar;

    /**
     * Pager titles, in the same order as the fragments from createTabFragments.
     */
    private String[] tabTitles = {"好友", "关注", "粉丝"};

    /**
     * The extra keys written here must match the ones read in initViews.
     */
    public static void start(Context context, boolean isCar,
                             CarInfo carInfo, HeadWearInfo headWearInfo) {
        Intent intent = new Intent(context, SelectFriendActivity.class);
        intent.putExtra("isCar", isCar);
        intent.putExtra("carInfo", carInfo);
        intent.putExtra("wearInfo", headWearInfo);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        isCar = getIntent().getBooleanExtra("isCar", false);
        selectedCar = (CarInfo) getIntent().getSerializableExtra("carInfo");
        selectedHeadWear = (HeadWearInfo) getIntent().getSerializableExtra("wearInfo");
        initTitleBar("选择好友");
        mBinding.titleBar.addAction(new TitleBar.Action() {
            @Override
            public String getText() {
                return null;
            }

            @Override
            public int getDrawable() {
                return R.drawable.ic_send_search;
            }

            @Override
            public void performAction(View view) {
                SearchActivity.start(SelectFriendActivity.this, true, isCar, selectedCar, selectedHeadWear);
            }
        });
        // A limit of 3 keeps all three list pages alive while the user switches tabs.
        mBinding.viewPager.setOffscreenPageLimit(3);
        mBinding.viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), createTabFragments(), tabTitles));
        // The indicator tabs are built separately from tabTitles; selectTab maps an indicator
        // index straight to the pager index, so both lists must keep the same order.
        List<TabInfo> tabs = new ArrayList<>(2);
        tabs.add(new TabInfo(1, "好友"));
        tabs.add(new TabInfo(2, "关注"));
        tabs.add(new TabInfo(3, "粉丝"));
        CommonTabNavigator commonTabNavigator = new CommonTabNavigator(this);
        commonTabNavigator.setAdjustMode(true);
        TabIndicatorAdapter tabAdapter = new TabIndicatorAdapter(this, tabs, 0);
        tabAdapter.setOnTabSelectListener(this);
        commonTabNavigator.setAdapter(tabAdapter);
        mBinding.magicIndicator.setNavigator(commonTabNavigator);
        MagicIndicatorHelper.bind(mBinding.magicIndicator, mBinding.viewPager);
    }

    /**
     * Index 0 is the friend list, 1 is following and 2 is fans, matching tabTitles.
     */
    private List<Fragment> createTabFragments() {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(FriendListFragment.Companion.newInstance(true));
        //关注
        fragmentList.add(HomeFriendFragment.newInstance(true));
        //粉丝
        fragmentList.add(FollowFragment.newInstance(true));

        return fragmentList;
    }

    @Override
    public void selectTab(int position) {
        mBinding.viewPager.setCurrentItem(position);
    }

    /**
     * The car is used only when isCar is set and a car is present; otherwise the headwear is used,
     * and with no headwear the method returns without a dialog. The name follows the
     * five-character prefix, so the name "Bo" gets the spans over [5, 7). name must be non-null.
     */
    public void showGiftDialog(String userId, String name) {
        String content = "";
        if (isCar && selectedCar != null) {
            content = "您将赠送给" + name + "“" + selectedCar.getName() +
                    "”\n有效期" + selectedCar.getDays() + "天";
        } else if (selectedHeadWear != null) {
            content = "您将赠送给" + name + "“" + selectedHeadWear.getName() +
                    "”\n有效期" + selectedHeadWear.getDays() + "天";
        } else {
            return;
        }
        SpannableString spanINfo = new SpannableString(content);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f);
        ForegroundColorSpan foregroundColorSpan =
                new ForegroundColorSpan(Color.parseColor("#333333"));
        spanINfo.setSpan(sizeSpan, 5, name.length() + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanINfo.setSpan(foregroundColorSpan, 5, name.length() + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        getDialogManager().showOkCancelWithTitleDialog("购买提示", spanINfo, "确定", "取消", new DialogManager.OkCancelDialogListener() {
            @Override
            public void onCancel() {
                getDialogManager().dismissDialog();
            }

            @Override
            public void onOk() {
                sendGift(userId);
            }
        });
    }

    /**
     * Gifts the current selection to toUid; the car is used only when isCar is set and a car is present.
     * Success shows a confirmation dialog.
     */
    private void sendGift(String toUid) {
        DecorationGiftRequest.getInstance().giftDecoration(isCar && selectedCar != null,
                selectedHeadWear, selectedCar, toUid)
                .compose(bindToLifecycle())
                .doOnSuccess(response -> {
                    // Runs inside doOnSuccess, so the success dialog appears before the
                    // subscriber's empty success handler; errors reach only the toast.
                    getDialogManager()
                            .showBuyCarSucDialog("赠送成功");
                })
                .subscribe(response -> {
                }, throwable -> Toast.makeText(SelectFriendActivity.this, "赠送失败",
                        Toast.LENGTH_SHORT).show());
    }

}
