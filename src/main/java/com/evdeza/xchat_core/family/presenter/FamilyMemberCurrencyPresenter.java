/*
 * Loads a family's member bill records for one month, page by page, and flattens them into
 * billItemInfos, the single list the view renders. Each request uses the page field and is guarded
 * by isLoading, so only one runs at a time. On success transferToViewModel merges the returned
 * month groups into monthlyRecordList and appends view items, then page advances so
 * onLoadMoreRecordList asks for the next one. A refresh passes page 1, which clears both lists
 * first, and an empty first page is shown through showNoData as a zero-total header plus a no-data
 * row.
 */
package com.evdeza.xchat_core.family.presenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evdeza.papa.libcommon.base.PresenterEvent;
import com.evdeza.papa.libcommon.utils.ListUtils;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.family.bean.BillDateDivInfo;
import com.evdeza.xchat_core.family.bean.TransactionRecordInfo;
import com.evdeza.xchat_core.family.bean.VMBillItemInfo;
import com.evdeza.xchat_core.family.bean.response.moneyManagement.MonthlyRecord;
import com.evdeza.xchat_core.family.bean.response.moneyManagement.TradeMoneyRecord;
import com.evdeza.xchat_core.family.model.FamilyModel;
import com.evdeza.xchat_core.family.view.IFamilyCurrencyView;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FamilyMemberCurrencyPresenter extends BaseMvpPresenter<IFamilyCurrencyView> {


    /**
     * Month groups received so far, in order; its last entry is where a following page's first
     * month gets merged.
     */
    private List<MonthlyRecord> monthlyRecordList = new ArrayList<>();
    /**
     * Flat rows for the view: type 1 month headers, type 2 transaction rows and type 3 a no-data
     * row. The getter returns this same list.
     */
    private List<VMBillItemInfo> billItemInfos = new ArrayList<>();

    public List<VMBillItemInfo> getBillItemInfos() {
        return billItemInfos;
    }

    @Override
    public void onCreatePresenter(@Nullable Bundle savedInstanceState) {
        super.onCreatePresenter(savedInstanceState);
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
    }

    public void onRefreshRecordList(@NonNull String month, String familyId) {
        // Always requests page 1, which makes the success handler clear earlier results.
        loadMemberRecordList(month, familyId, 1);
    }

    public void onLoadMoreRecordList(@NonNull String month, String familyId) {
        // Requests the current page field, which holds the next page after a success and stays
        // unchanged after a failure, so a failed page is requested again. Example: refresh loads 1
        // and page becomes 2; load more then requests 2 and page becomes 3.
        loadMemberRecordList(month, familyId, page);
    }

    /**
     * Page to request next, advanced by one after each successful load.
     */
    private int page = 1;
    /**
     * True while a request is in flight; reset in both onSuccess and onError.
     */
    private boolean isLoading = false;

    private void loadMemberRecordList(@NonNull String month, String familyId, int page) {
        // A second call during a load is refused with a message to the view instead of being
        // queued; nothing is shown if the view is gone.
        if (isLoading) {
            if (getMvpView() == null) {
                return;
            }
            getMvpView().showErrorView("正在加载,请稍后...");
            return;
        }
        // Set before the request because the success handler reads this field to decide whether to
        // clear the lists and which page to report.
        this.page = page;
        isLoading = true;
        // Passes the page and the constant 10 as strings, together with the month.
        FamilyModel.Instance().loadFamilyMemberBillRecordList(familyId, String.valueOf(this.page),
                String.valueOf(10),
                month)
                .compose(FamilyMemberCurrencyPresenter.this.bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new SingleObserver<ServiceResult<TradeMoneyRecord>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(ServiceResult<TradeMoneyRecord> memberCurrentBillInfoServiceResult) {
                        isLoading = false;
                        if (memberCurrentBillInfoServiceResult.isSuccess()) {
                            if (FamilyMemberCurrencyPresenter.this.page == 1) { //刷新记录的时候 就清空
                                monthlyRecordList.clear();
                                billItemInfos.clear();
                            }
                            if (memberCurrentBillInfoServiceResult.getData().getRecordMonVos().size() > 0) {
                                transferToViewModel(memberCurrentBillInfoServiceResult.getData().getRecordMonVos());
                            }
                            // Only a refresh that produced no rows gets here. The month string is
                            // parsed as a millisecond timestamp for the header's date, so it must
                            // hold digits.
                            if (FamilyMemberCurrencyPresenter.this.page == 1 && billItemInfos.isEmpty()) {
                                showNoData(Long.parseLong(month));
                            }
                            // Passes the whole accumulated list, the page just loaded and how many
                            // month groups that page returned; page is advanced only after this
                            // call.
                            getMvpView().onLoadData(billItemInfos, FamilyMemberCurrencyPresenter.this.page, memberCurrentBillInfoServiceResult.getData().getRecordMonVos().size());
                            FamilyMemberCurrencyPresenter.this.page++;
                        } else {
                            getMvpView().showErrorView(memberCurrentBillInfoServiceResult.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                        getMvpView().showErrorView(e.getMessage());
                    }
                });
    }

    @NonNull
    private void transferToViewModel(List<MonthlyRecord> data) {
        if (ListUtils.isEmpty(data)) {
            return;
        }
        // With nothing held yet, no merge is possible and every group is treated as new.
        if (monthlyRecordList.size() == 0) {
            monthlyRecordList.addAll(data);
        } else {
            MonthlyRecord existMonthInfo = monthlyRecordList.get(monthlyRecordList.size() - 1);
            if (existMonthInfo.getMonth() == data.get(0).getMonth()) {
                // 移除出更新月份下面需要添加到明细
                MonthlyRecord mergeMonthlyRecord = data.remove(0);
                existMonthInfo.getList().addAll(mergeMonthlyRecord.getList());
                for (MonthlyRecord.RecordItem item : mergeMonthlyRecord.getList()) {
                    VMBillItemInfo<TransactionRecordInfo> transactionRecordInfoVMBillItemInfo =
                            new VMBillItemInfo<>(2);
                    TransactionRecordInfo transactionRecordInfo = new TransactionRecordInfo();
                    transactionRecordInfo.setAvatar(item.getAvatar());
                    transactionRecordInfo.setTitle(item.getTitle());
                    transactionRecordInfo.setData(item.getAmount());
                    transactionRecordInfo.setDate(dayDateFormat.format(new Date(item.getTime())));
                    transactionRecordInfo.setDesc("[" + item.getSource() + "]");
                    // Merged rows take the money name of the existing group, not of the removed
                    // one.
                    transactionRecordInfo.setMoneyName(existMonthInfo.getMoneyName());
                    transactionRecordInfoVMBillItemInfo.setData(transactionRecordInfo);
                    billItemInfos.add(transactionRecordInfoVMBillItemInfo);
                }
            }
            monthlyRecordList.addAll(data);
        }

        //转换数据.放到页面
        for (MonthlyRecord record : data) {
            // 月份记账信息
            VMBillItemInfo<BillDateDivInfo> billDateDivInfoVMBillItemInfo =
                    new VMBillItemInfo<>(1);
            BillDateDivInfo billDateDivInfo = new BillDateDivInfo();
            billDateDivInfo.setMoneyName(record.getMoneyName());
            // record.getMonth() is read as a millisecond timestamp and shown with the
            // year-and-month pattern below.
            billDateDivInfo.setDate(monthDateFormat.format(new Date(record.getMonth())));
            billDateDivInfo.setIncome(record.getIncome());
            billDateDivInfo.setExpend(record.getCost());
            billDateDivInfoVMBillItemInfo.setData(billDateDivInfo);
            billItemInfos.add(billDateDivInfoVMBillItemInfo);
            //  转移到viewModel
            for (MonthlyRecord.RecordItem item : record.getList()) {
                VMBillItemInfo<TransactionRecordInfo> transactionRecordInfoVMBillItemInfo =
                        new VMBillItemInfo<>(2);
                TransactionRecordInfo transactionRecordInfo = new TransactionRecordInfo();
                transactionRecordInfo.setAvatar(item.getAvatar());
                transactionRecordInfo.setTitle(item.getTitle());
                transactionRecordInfo.setData(item.getAmount());
                transactionRecordInfo.setDate(dayDateFormat.format(new Date(item.getTime())));
                transactionRecordInfo.setDesc("[" + item.getSource() + "]");
                transactionRecordInfo.setMoneyName(record.getMoneyName());
                transactionRecordInfoVMBillItemInfo.setData(transactionRecordInfo);
                billItemInfos.add(transactionRecordInfoVMBillItemInfo);
            }
        }
    }

    /**
     * The header pattern gives year and month, and the row pattern gives month, day and time of
     * day; both use the default locale.
     */
    private SimpleDateFormat monthDateFormat = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
    private SimpleDateFormat dayDateFormat = new SimpleDateFormat("MM月dd日 HH:mm:ss", Locale.getDefault());


    /**
     * Adds a header for the given month with zero income and expense, taking the money name from
     * the user's own family when one is cached. It then adds a type 3 item with no data set.
     */
    public void showNoData(long month) {
        // 月份记账信息
        VMBillItemInfo<BillDateDivInfo> billDateDivInfoVMBillItemInfo =
                new VMBillItemInfo<>(1);
        BillDateDivInfo billDateDivInfo = new BillDateDivInfo();
        if (FamilyModel.Instance().getMyFamily() != null) {
            billDateDivInfo.setMoneyName(FamilyModel.Instance().getMyFamily().getMoneyName());
        }
        billDateDivInfo.setDate(monthDateFormat.format(new Date(month)));
        billDateDivInfo.setIncome(0);
        billDateDivInfo.setExpend(0);
        billDateDivInfoVMBillItemInfo.setData(billDateDivInfo);
        billItemInfos.add(billDateDivInfoVMBillItemInfo);

        //加入一个没有数据item
        VMBillItemInfo<TransactionRecordInfo> noMoreDataInfoVMBillItemInfo =
                new VMBillItemInfo<>(3);
        billItemInfos.add(noMoreDataInfoVMBillItemInfo);
    }
}
