/*
 * Drives the family currency screen. loadData fetches the family bill summary, keeps it and copies
 * its total into the family info cached by FamilyModel, and contributionCurrency sends a
 * contribution for the current user. The monthly record list is loaded ten records per page and
 * flattened into billItemInfos, a list of view items typed 1 for a month header, 2 for a record
 * row and 3 for the no-data marker. A successful contribution posts FamilyCurrencyUpdateEvent,
 * which the RxBus subscription registered in onCreatePresenter answers by asking the view to
 * refresh. That subscription lives in compositeDisposable, which is disposed on destroy, and the
 * network requests are bound to the destroy event.
 */
package com.evdeza.xchat_core.family.presenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evdeza.papa.libcommon.base.PresenterEvent;
import com.evdeza.papa.libcommon.rxbus.RxBus;
import com.evdeza.papa.libcommon.utils.ListUtils;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.family.bean.BillDateDivInfo;
import com.evdeza.xchat_core.family.bean.TransactionRecordInfo;
import com.evdeza.xchat_core.family.bean.VMBillItemInfo;
import com.evdeza.xchat_core.family.bean.response.moneyManagement.FamilyMoneyManagementInfo;
import com.evdeza.xchat_core.family.bean.response.moneyManagement.MonthlyRecord;
import com.evdeza.xchat_core.family.bean.response.moneyManagement.TradeMoneyRecord;
import com.evdeza.xchat_core.family.event.FamilyCurrencyUpdateEvent;
import com.evdeza.xchat_core.family.model.FamilyModel;
import com.evdeza.xchat_core.family.view.IFamilyCurrencyView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FamilyCurrencyPresenter extends BaseMvpPresenter<IFamilyCurrencyView> {

    /**
     * Null until a loadData call succeeds; after that it holds the last summary received.
     */
    private FamilyMoneyManagementInfo familyMoneyManagementInfo;
    /**
     * Months received so far, in arrival order; its last entry is where a month split across two
     * pages gets the rest of its records.
     */
    private List<MonthlyRecord> monthlyRecordList = new ArrayList<>();
    /**
     * The getter hands out this same list and onLoadData also receives it, so the view sees each
     * later append and the clear done on a page-1 load.
     */
    private List<VMBillItemInfo> billItemInfos = new ArrayList<>();

    public FamilyMoneyManagementInfo getFamilyMoneyManagementInfo() {
        return familyMoneyManagementInfo;
    }

    public List<VMBillItemInfo> getBillItemInfos() {
        return billItemInfos;
    }

    /**
     * Next page to ask for on load-more: set to the page requested, then raised by one after a
     * successful page. Example: a refresh loads page 1 and leaves 2, a load-more asks for 2 and
     * leaves 3; a failed page leaves it unchanged, so the same page is retried.
     */
    private int page = 1;
    private boolean isLoading = false;
    private CompositeDisposable compositeDisposable;

    private SimpleDateFormat monthDateFormat = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
    private SimpleDateFormat dayDateFormat = new SimpleDateFormat("MM月dd日 HH:mm:ss", Locale.getDefault());

    @Override
    public void onCreatePresenter(@Nullable Bundle savedInstanceState) {
        super.onCreatePresenter(savedInstanceState);
        // Must be created before addRxEvent, which registers its subscription into this container.
        compositeDisposable = new CompositeDisposable();
        addRxEvent();
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }

    private void addRxEvent() {
        RxBus.register(FamilyCurrencyUpdateEvent.class, compositeDisposable, new Consumer<FamilyCurrencyUpdateEvent>() {
            @Override
            public void accept(FamilyCurrencyUpdateEvent familyCurrencyUpdateEvent) throws Exception {
        // Runs for each FamilyCurrencyUpdateEvent posted while this presenter lives, including the
        // one contributionCurrency posts after a successful contribution.
        getMvpView().refreshData();
            }
        });
    }

    public Single<FamilyMoneyManagementInfo> loadData() {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // A uid of zero or below is treated as missing: an error Single is returned and no request
        // is made.
        if (uid <= 0) {
            return Single.error(new Throwable("找不到uid"));
        }
        return FamilyModel.Instance().loadFamilyBill(String.valueOf(uid))
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<FamilyMoneyManagementInfo>, SingleSource<FamilyMoneyManagementInfo>>() {
                    @Override
                    public SingleSource<FamilyMoneyManagementInfo> apply(ServiceResult<FamilyMoneyManagementInfo> familyMoneyRecordInfoServiceResult) throws Exception {
                        // A result the server marks as failed becomes an error carrying its
                        // message, so subscribers get one error path for both network and server
                        // failures.
                        if (familyMoneyRecordInfoServiceResult.isSuccess()) {
                            familyMoneyManagementInfo = familyMoneyRecordInfoServiceResult.getData();
                            // Copies the new total into the family info kept by FamilyModel, so
                            // readers of getMyFamily see it without another request.
                            FamilyModel.Instance().getMyFamily().setFamilyMoney(familyMoneyManagementInfo.getTotalAmount());
                            return Single.just(familyMoneyManagementInfo);
                        } else {
                            return Single.error(new Throwable(familyMoneyRecordInfoServiceResult.getMessage()));
                        }
                    }
                });
    }

    /**
     * 刷新获取月账单数据
     *
     * @param timeMillis 查询的时间
     */
    public void onRefreshRecordList(@NonNull String timeMillis) {
        loadMemberRecordList(timeMillis, 1);
    }

    /**
     * 加载更多获取月账单数据
     *
     * @param timeMillis 查询的时间
     */
    public void onLoadMoreRecordList(@NonNull String timeMillis) {
        // Passes page as it stands, not page + 1, because a successful load has already raised it
        // to the next page.
        loadMemberRecordList(timeMillis, page);
    }

    private void loadMemberRecordList(@NonNull final String timeMillis, int page) {
        long familyUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        if (familyUid <= 0) {
            if (getMvpView() == null)
                return;
            getMvpView().showErrorView("找不到uid");
            return;
        }
        // The uid check comes first, then the busy check; both report through showErrorView rather
        // than a separate load-more failure callback.
        if (isLoading) {
            if (getMvpView() == null)
                return;
            getMvpView().showErrorView("正在加载数据,请稍后...");
            return;
        }

        // Stored before the request because onSuccess reads this.page to decide whether to clear
        // the lists and which page to report.
        this.page = page;
        isLoading = true;
        FamilyModel.Instance().loadFamilyMemberBillRecordList(String.valueOf(familyUid), String.valueOf(this.page), String.valueOf(10), timeMillis)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new SingleObserver<ServiceResult<TradeMoneyRecord>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Leaves page and both lists as they were, so the next load-more asks for
                        // the same page again.
                        isLoading = false;
                        getMvpView().showErrorView(e.getMessage());
                    }

                    @Override
                    public void onSuccess(ServiceResult<TradeMoneyRecord> result) {
                        isLoading = false;
                        if (result.isSuccess()) {
                            // A page-1 result replaces everything, so both lists are emptied
                            // before the new months are added.
                            if (FamilyCurrencyPresenter.this.page == 1) {
                                monthlyRecordList.clear();
                                billItemInfos.clear();
                            }
                            //有数据才转换对象
                            if (result.getData().getRecordMonVos().size() > 0) {
                                transferToViewModel(result.getData().getRecordMonVos());
                            }
                            // Counts records across all months of this response, headers not
                            // included; for example, months holding 3 and 7 records give 10.
                            int dataNum = 0;
                            for (MonthlyRecord monthlyRecord : result.getData().getRecordMonVos()) {
                                dataNum += monthlyRecord.getList().size();
                            }
                            //判断是否第一页是空数据
                            if (FamilyCurrencyPresenter.this.page == 1 && billItemInfos.isEmpty()) {
                                // Long.parseLong throws NumberFormatException if timeMillis is not
                                // a decimal number.
                                showNoData(Long.parseLong(timeMillis));
                            }
                            // On success the view gets the whole accumulated list, not only this
                            // page, together with the page just loaded and this page's record
                            // count.
                            getMvpView().onLoadData(billItemInfos, FamilyCurrencyPresenter.this.page, dataNum);
                            FamilyCurrencyPresenter.this.page++;
                        } else {
                            getMvpView().showErrorView(result.getMessage());
                        }
                    }
                });
    }

    /**
     * Appends one response's months to monthlyRecordList and their view items to billItemInfos.
     * When the first incoming month equals the last stored month, its records join that stored
     * month and their rows go straight after its existing items with no new header, since
     * billItemInfos ends with that month's items. Each remaining month gets a header item followed
     * by its rows. Example: page 1 holds month A with 10 records and page 2 holds A with 4 and B
     * with 6, so four rows follow A's rows, then B's header and six rows; A's header keeps the
     * income and cost from page 1.
     */
    @NonNull
    private void transferToViewModel(List<MonthlyRecord> recordMonVos) {
        if (ListUtils.isListEmpty(recordMonVos))
            return;

        // Copied so that removing the merged month below leaves the response's own list untouched.
        List<MonthlyRecord> tempList = new ArrayList<>(recordMonVos);
        if (monthlyRecordList.size() == 0)//表示第一次加载数据
        {
            monthlyRecordList.addAll(tempList);
        } else {
            MonthlyRecord mergeMonth = monthlyRecordList.get(monthlyRecordList.size() - 1);//当前最后一个月的数据
            if (mergeMonth.getMonth() == tempList.get(0).getMonth()) {//同一月
                MonthlyRecord currMonth = tempList.remove(0);//获取当月
                mergeMonth.getList().addAll(currMonth.getList());
                //创建当月的转换对象,直接添加到当月数据后
                for (MonthlyRecord.RecordItem recordItem : currMonth.getList()) {
                    VMBillItemInfo<TransactionRecordInfo> currViewModel = new VMBillItemInfo<>(2);
                    TransactionRecordInfo currItemData = new TransactionRecordInfo();
                    currItemData.setAvatar(recordItem.getAvatar());
                    currItemData.setTitle(recordItem.getTitle());
                    currItemData.setData(recordItem.getAmount());
                    currItemData.setDate(dayDateFormat.format(new Date(recordItem.getTime())));
                    currItemData.setDesc("[" + recordItem.getSource() + "]");
                    // Merged rows take the money name of the stored month.
                    currItemData.setMoneyName(mergeMonth.getMoneyName());
                    currItemData.setType(recordItem.getType());
                    currItemData.setUid(recordItem.getUid());
                    currViewModel.setData(currItemData);
                    billItemInfos.add(currViewModel);
                }
            }
            // tempList now holds only the months that need a header: the whole response, or all
            // but its first month when that one was merged.
            monthlyRecordList.addAll(tempList);//添加不是同月份的数据
        }
        //将数据转换成UI展示的格式
        for (MonthlyRecord monthlyRecord : tempList) {
            VMBillItemInfo<BillDateDivInfo> dateDataSource = new VMBillItemInfo<>(1);
            BillDateDivInfo datePart = new BillDateDivInfo();
            datePart.setMoneyName(monthlyRecord.getMoneyName());
            // Month and record times are read as epoch milliseconds by new Date.
            datePart.setDate(monthDateFormat.format(new Date(monthlyRecord.getMonth())));
            datePart.setIncome(monthlyRecord.getIncome());
            datePart.setExpend(monthlyRecord.getCost());
            dateDataSource.setData(datePart);
            billItemInfos.add(dateDataSource);

            for (MonthlyRecord.RecordItem recordItem : monthlyRecord.getList()) {//添加每日的记录
                VMBillItemInfo<TransactionRecordInfo> currViewModel = new VMBillItemInfo<>(2);
                TransactionRecordInfo currItemData = new TransactionRecordInfo();
                currItemData.setAvatar(recordItem.getAvatar());
                currItemData.setTitle(recordItem.getTitle());
                currItemData.setData(recordItem.getAmount());
                currItemData.setDate(dayDateFormat.format(new Date(recordItem.getTime())));
                currItemData.setDesc("[" + recordItem.getSource() + "]");
                currItemData.setMoneyName(monthlyRecord.getMoneyName());
                currItemData.setType(recordItem.getType());
                currItemData.setUid(recordItem.getUid());
                currViewModel.setData(currItemData);
                billItemInfos.add(currViewModel);
            }
        }
    }

    // 展示空数据
    public void showNoData(long num) {
        VMBillItemInfo<BillDateDivInfo> currViewModel = new VMBillItemInfo<>(1);
        VMBillItemInfo noDataData = new VMBillItemInfo<>(3);
        // Only this type-3 item, which carries no data, is appended.
        billItemInfos.add(noDataData);
    }

    /**
     * 贡献货币
     *
     * @param num 贡献的数量
     * @return 贡献结果提示
     */
    public Single<String> contributionCurrency(double num) {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        if (uid <= 0) {
            return Single.error(new Throwable("找不到uid"));
        }

        // On success this posts FamilyCurrencyUpdateEvent, which reaches the subscriber set up in
        // addRxEvent and makes the view refresh, then emits a fixed success message; a failed
        // result becomes an error with the server's message. As with loadData, nothing is sent
        // until the returned Single is subscribed.
        return FamilyModel.Instance().contributeCurrency(String.valueOf(uid), num)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ServiceResult<String> contributionResp) throws Exception {
                        if (contributionResp.isSuccess()) {
                            //刷新货币数量
                            RxBus.post(new FamilyCurrencyUpdateEvent());
                            return Single.just("贡献成功!");
                        } else {
                            return Single.error(new Throwable(contributionResp.getMessage()));
                        }
                    }
                });
    }
}
