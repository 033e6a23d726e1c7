/*
 * Pages through the members of the family returned by FamilyModel.getOtherFamily(), ten per
 * request, and offers kick-out and currency-transfer calls on a chosen member. refreshData
 * restarts at page 1, and loadMoreData fetches the page held in page; each successful response
 * advances that page by one. The CompositeDisposable built in onCreatePresenter holds an RxBus
 * subscription that asks the view to reload whenever a FamilyMemberUpdateEvent is posted, and
 * removeFamilyMember posts that event itself on success. Each request Single is composed with
 * bindUntilEvent(PresenterEvent.DESTROY), and a missing uid or family yields an error Single
 * instead of a request.
 */
package com.evdeza.xchat_core.family.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evdeza.papa.libcommon.base.PresenterEvent;
import com.evdeza.papa.libcommon.rxbus.RxBus;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.family.bean.FamilyInfo;
import com.evdeza.xchat_core.family.bean.FamilyMemberInfo;
import com.evdeza.xchat_core.family.bean.response.memberList.RespFamilymember;
import com.evdeza.xchat_core.family.event.FamilyCurrencyUpdateEvent;
import com.evdeza.xchat_core.family.event.FamilyMemberUpdateEvent;
import com.evdeza.xchat_core.family.model.FamilyModel;
import com.evdeza.xchat_core.family.view.IFamilyMemberListView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class FamilyMemberListPresenter extends BaseMvpPresenter<IFamilyMemberListView> {
    private CompositeDisposable compositeDisposable;
    /**
     * Next page to request, starting at 1. refreshData resets it to 1 and each successful load
     * increments it, so after a refresh succeeds it is 2 and loadMoreData asks for page 2.
     */
    private int page = 1;
    /**
     * Set when a request is subscribed and cleared when it ends or is disposed. A second load made while
     * one is pending fails at once instead of running in parallel.
     */
    private boolean isLoading = false;

    @Override
    public void onCreatePresenter(@Nullable Bundle saveState) {
        super.onCreatePresenter(saveState);
        // Must exist before addEvent runs, since the RxBus subscription is registered into it;
        // disposing it in onDestroyPresenter ends that subscription.
        compositeDisposable = new CompositeDisposable();
        addEvent();
    }


    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        // Guards a destroy that runs without onCreatePresenter having built the container.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable.dispose();
        }
    }
    private void addEvent() {
        //监听家族成员变动事件
        RxBus.subscribe(FamilyMemberUpdateEvent.class,compositeDisposable, new Consumer<FamilyMemberUpdateEvent>() {
            @Override
            public void accept(FamilyMemberUpdateEvent familyMemberUpdateEvent) throws Exception {
                // The result of getMvpView() is used without a null check, so this relies on a
                // view being attached when the event arrives.
                getMvpView().reloadFamilyMember();
            }
        });

    }


    /**
     * 刷新
     */
    public Single<RespFamilymember> refreshData(){
        // The family is read from FamilyModel on every call, so a change there is picked up by the
        // next refresh.
        FamilyInfo familyInfo = FamilyModel.Instance().getOtherFamily();
        if(familyInfo != null) {
            // page becomes 1 even when loadData then refuses because a load is pending.
            page = 1;
            return loadData(familyInfo.getFamilyId(), page);
        }else{
            return Single.error(new Throwable("没有家族信息"));
        }
    }

    /**
     * 加载更多
     */
    public Single<RespFamilymember> loadMoreData(){
        FamilyInfo familyInfo = FamilyModel.Instance().getOtherFamily();
        if(familyInfo != null){
            // Uses the current page without changing it. Because the page only advances in
            // loadData's success branch, a failed load-more retries the same page.
            return loadData(familyInfo.getFamilyId(), page);
        }else{
            return Single.error(new Throwable("没有家族信息"));
        }
    }

    /**
     * 加载数据
     */
    private Single<RespFamilymember> loadData(String familyID, int page){
        // A uid of 0 or less ends in an error Single before the isLoading check or any request.
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        if (uid > 0) {
            // This is checked when the Single is built, but isLoading only turns true on
            // subscribe, so two Singles built before either is subscribed both pass.
            if(isLoading){
                return Single.error(new Throwable("正在加载,请稍后..."));
            }
            // Stored so the success handler increments from the requested page.
            this.page = page;
            String same = String.valueOf(uid);
            // Page and page size go to the model as strings, and the size is fixed at 10 members.
            return FamilyModel.Instance().loadFamilyMemberList(same, familyID, String.valueOf(this.page), String.valueOf(10))
                    .compose(bindUntilEvent(PresenterEvent.DESTROY))
                    .flatMap(new Function<ServiceResult<RespFamilymember>, SingleSource<? extends RespFamilymember>>() {
                        @Override
                        public SingleSource<? extends RespFamilymember> apply(ServiceResult<RespFamilymember> respFamilymembers) throws Exception {
                            // Cleared before isSuccess is checked, so both a success and a
                            // server-side failure free the presenter for the next load.
                            isLoading = false;
                            if (respFamilymembers.isSuccess()) {
                                // Advanced only on success; for example, loading page 3 leaves
                                // page at 4 for the next loadMoreData.
                                FamilyMemberListPresenter.this.page++;
                                return Single.just(respFamilymembers.getData());
                            } else {
                                // Carries the server message to the subscriber's error path.
                                return Single.error(new Throwable(respFamilymembers.getMessage()));
                            }
                        }
                    })
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            // Set on subscription, so building the Single without subscribing
                            // leaves isLoading false.
                            isLoading = true;
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Covers request errors that never reach the flatMap as well as the
                            // error Single the flatMap returns.
                            isLoading = false;
                        }
                    })
                    .doOnDispose(new Action() {
                        @Override
                        public void run() throws Exception {
                            // Runs when the subscriber disposes before a result arrives, so a
                            // cancelled request does not leave isLoading set.
                            isLoading = false;
                        }
                    });
        } else {
            return Single.error(new Throwable("找不到uid"));
        }
    }

    public FamilyInfo getFamilyInfo(){
        return FamilyModel.Instance().getOtherFamily();
    }

    public Single<String> removeFamilyMember(FamilyMemberInfo familyMemberInfo){
        Long useId = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        if(useId > 0){
            if(familyMemberInfo != null){
                // The current user's uid and the target member's uid are both sent as strings.
                return FamilyModel.Instance().kickOutFamily(String.valueOf(useId),String.valueOf(familyMemberInfo.getUid()))
                        .compose(bindUntilEvent(PresenterEvent.DESTROY))
                        .flatMap(new Function<ServiceResult<String>, SingleSource<? extends String>>() {
                            @Override
                            public SingleSource<? extends String> apply(ServiceResult<String> stringServiceResult) throws Exception {
                                if (stringServiceResult.isSuccess()){
                                    // This event reaches this presenter's own subscription from
                                    // addEvent, so the view reloads the list after a successful
                                    // removal.
                                    RxBus.post(new FamilyMemberUpdateEvent());
                                    return Single.just(stringServiceResult.getMessage());
                                }else{
                                    return Single.error(new Throwable(stringServiceResult.getMessage()));
                                }
                            }
                        });
            }else{
                // A null member fails without making a request.
                return Single.error(new Throwable("没有成员信息"));
            }
        }else{
            return Single.error(new Throwable("没找到uid"));
        }
    }

    /**
     * 给某人转账
     */
    public Single<String> transferCurrency(FamilyMemberInfo familyMemberInfo,double amount) {
        Long useId = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        if (useId > 0) {
            // The amount is passed to the model unchanged, and no range check happens here.
            return FamilyModel.Instance().transferCurrency(String.valueOf(useId), String.valueOf(familyMemberInfo.getUid()),amount)
                    .compose(bindUntilEvent(PresenterEvent.DESTROY))
                    .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                        @Override
                        public SingleSource<String> apply(ServiceResult<String> stringServiceResult) throws Exception {
                            if (stringServiceResult.isSuccess()) {
                                //转账成功
                                RxBus.post(new FamilyCurrencyUpdateEvent());
                                return Single.just(stringServiceResult.getMessage());
                            } else {
                                return Single.error(new Throwable(stringServiceResult.getMessage()));
                            }
                        }
                    });
        } else {
            return Single.error(new Throwable("没找到uid"));
        }
    }
}
