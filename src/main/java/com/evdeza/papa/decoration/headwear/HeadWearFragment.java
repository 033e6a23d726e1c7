/*
 * Shows the current user's headwear in a two-column grid, using HeadWearListProvider in mine-only
 * mode and MyHeadWearAdapter. Tapping a row asks the server to make that headwear active, then
 * flags only that headwear as used. A child click opens a confirm dialog; confirming buys through
 * HeadWearPurchaser and updates the row's expiry locally. Refresh and the first load both go
 * through loadData. initView must run before any handler, because it creates the provider,
 * purchaser and adapter.
 */
package com.evdeza.papa.decoration.headwear;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.text.SpannableString;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration;
import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseBindingFragment;
import com.evdeza.papa.binding.RecyclerViewBinding;
import com.evdeza.papa.common.widget.dialog.DialogManager;
import com.evdeza.papa.decoration.adapter.MyHeadWearAdapter;
import com.evdeza.papa.decoration.api.HeadWearListProvider;
import com.evdeza.papa.decoration.api.HeadWearPurchaser;
import com.evdeza.papa.libcommon.annotation.LayoutResId;
import com.evdeza.papa.libcommon.utils.ListUtils;
import com.evdeza.papa.ui.widget.marqueeview.DensityUtils;
import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;

/**
 * 描述:装扮 头饰
 */
@LayoutResId(layoutResId = R.layout.fragment_rexylerview_bind)
public class HeadWearFragment extends BaseBindingFragment<RecyclerViewBinding> {

    private HeadWearListProvider provider;
    private HeadWearPurchaser purchaser;
    private MyHeadWearAdapter adapter;

    public MyHeadWearAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void initView() {
        provider = new HeadWearListProvider(binding);
        purchaser = new HeadWearPurchaser();
        // Mine-only mode must be set before the first loadData, so that requestData asks for owned
        // headwear instead of a page of the general list.
        provider.setMineOnly(true);
        binding.setViewModel(provider);
        adapter = new MyHeadWearAdapter(R.layout.item_my_head_wear, 2);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        adapter.setOnItemClickListener(this::onItemClick);
        binding.swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // 10 dp is converted to pixels and passed as both spacing arguments.
        int space = DensityUtils.dip2px(context, 10.0F);
        binding.recyclerView.addItemDecoration(new SpacingDecoration(space, space, true));
        loadData(false);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
        // the first item is the "not in use" entry and cannot be bought
        if (i == 0) {
            return;
        }

        showBuyDialog(i);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        HeadWearInfo item = (HeadWearInfo) this.adapter.getData().get(position);
        // Tapping the headwear already in use sends no request.
        if (item.isUsed()) {
            return;
        }

        provider.useHeadWear(item.getHeadwearId() + "")
                .subscribe(s -> markUsed(item, s));
    }

    /**
     * Marks every item whose id matches as used and all others as unused, then redraws the whole
     * list. For example, with ids 3, 7 and 9 and 7 chosen, only 7 ends up used. The server reply s
     * is not read.
     */
    private void markUsed(HeadWearInfo item, String s) throws Exception {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (item.getHeadwearId() == ((HeadWearInfo) adapter.getData().get(i)).getHeadwearId()) {
                ((HeadWearInfo) adapter.getData().get(i)).setUsed(true);
            } else {
                ((HeadWearInfo) adapter.getData().get(i)).setUsed(false);
            }

        }
        adapter.notifyDataSetChanged();
    }

    private void onRefresh() {
        loadData(false);
    }

    private void loadData(boolean showLoading) {
        // bindToLifecycle ends the subscription with the fragment's lifecycle. doFinally runs
        // after success, error or disposal, so the empty check happens in every case.
        provider.loadData(showLoading)
                .compose(bindToLifecycle())
                .doFinally(this::showEmptyIfNeeded)
                .subscribe();
    }

    private void showEmptyIfNeeded() throws Exception {
        if (ListUtils.isEmpty(adapter.getData())) {
            showNoData();
        }

    }

    private void showBuyDialog(int position) {
        HeadWearInfo item = (HeadWearInfo) adapter.getItem(position);
        String content;
        // Status 1 selects one prompt text and any other status selects the other. Both texts
        // embed the item's name and its days value.
        if (item.getStatus() == 1) {
            content = "\u60a8\u5c06\u7eed\u8d39\u201c" + item.getHeadwearName() + "\u201d\n" + "\u6709\u6548\u671f" + item.getDays() + "\u5929";
        } else {
            content = "\u60a8\u5c06\u8d2d\u4e70\u201c" + item.getHeadwearName() + "\u201d\n" + "\u6709\u6548\u671f" + item.getDays() + "\u5929";
        }
        SpannableString spannableString = new SpannableString(content);
        getDialogManager().showOkCancelWithTitleDialog("\u8d2d\u4e70\u63d0\u793a", spannableString, "\u786e\u5b9a", "\u53d6\u6d88", new DialogManager.OkCancelDialogListener() {

            @Override
            public void onCancel() {
                getDialogManager().dismissDialog();
            }

            @Override
            public void onOk() {

                // The request is bound to the fragment lifecycle, so if the fragment ends first,
                // applyPurchase does not run.
                purchaser.buyHeadWear(item.getHeadwearId() + "", "2")
                        .compose(bindToLifecycle())
                        .subscribe(this::applyPurchase);


            }

            private void applyPurchase(String s) throws Exception {
                // Expiry extends the remaining time when some is left: expireDays 5 with days 30
                // gives 35. At 0 or below, it resets to 30.
                if (item.getExpireDays() > 0) {
                    item.setExpireDays(item.getExpireDays() + item.getDays());
                } else {
                    item.setExpireDays(item.getDays());
                }
                // Setting status 1 makes this row's next dialog use the status-1 text, and
                // notifyItemChanged redraws only this row.
                item.setStatus(1);
                adapter.getData().set(position, item);
                adapter.notifyItemChanged(position);
                getDialogManager().showBuyCarSucDialog("购买成功");
            }
        });
    }
}
