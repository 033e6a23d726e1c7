/*
 * Presenter for a family's home screen. loadData fetches a family by id for the current user,
 * keeps it in familyInfo and in FamilyModel's other-family slot, and later calls act on that
 * stored family. joinFamily and joinFamilyGroup read familyInfo, so loadData must have succeeded
 * first. Three RxBus subscriptions set up in onCreatePresenter react to currency, family and
 * member update events by asking the view to reload or redraw, and they do nothing while
 * familyInfo is still null. Each network call returns a Single that turns a failed ServiceResult
 * into an error carrying the server message, and each is bound to the presenter's DESTROY event.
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
import com.evdeza.xchat_core.family.event.FamilyCurrencyUpdateEvent;
import com.evdeza.xchat_core.family.event.FamilyMemberUpdateEvent;
import com.evdeza.xchat_core.family.event.FamilyUpdateEvent;
import com.evdeza.xchat_core.family.model.FamilyModel;
import com.evdeza.xchat_core.home.view.IFamilyHomeActivityView;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.disposables.CompositeDisposable;

public class FamilyHomePresenter extends BaseMvpPresenter<IFamilyHomeActivityView> {
    /**
     * Family last loaded by loadData, or replaced by a matching FamilyUpdateEvent; null until the
     * first successful load.
     */
    private FamilyInfo familyInfo;
    /**
     * Holds the RxBus subscriptions; created in onCreatePresenter, then disposed and set to null
     * in onDestroyPresenter.
     */
    private CompositeDisposable compositeDisposable;

    public FamilyInfo getFamilyInfo() {
        return familyInfo;
    }

    @Override
    public void onCreatePresenter(@Nullable Bundle savedInstanceState) {
        super.onCreatePresenter(savedInstanceState);
        // Must exist before addEvent runs, since each subscription is passed this container.
        compositeDisposable = new CompositeDisposable();
        addEvent();
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
        // Clears the other-family value that loadData stored in FamilyModel, so it does not
        // outlive this screen.
        FamilyModel.Instance().setOtherFamily(null);
    }

    private void addEvent() {
        // Currency events carry no family here; the view is asked to reload the stored family by
        // its id instead.
        RxBus.subscribe(FamilyCurrencyUpdateEvent.class, compositeDisposable, new Consumer<FamilyCurrencyUpdateEvent>() {
            @Override
            public void accept(FamilyCurrencyUpdateEvent familyCurrencyUpdateEvent) throws Exception {
                if (familyInfo == null) {
                    return;
                }
                getMvpView().reloadMyFamilyInfo(familyInfo.getFamilyId());
            }
        });

        RxBus.subscribe(FamilyUpdateEvent.class, compositeDisposable, new Consumer<FamilyUpdateEvent>() {
            @Override
            public void accept(FamilyUpdateEvent event) throws Exception {
                if (familyInfo == null) {
                    return;
                }
                // Only an event about the same family id replaces the stored family and redraws
                // the view; an event for another family is ignored. An event with no family closes
                // the screen only when the stored family's enter status is 1; with any other
                // status nothing happens.
                if (event.getFamilyInfo()!=null && familyInfo.getFamilyId().equals(event.getFamilyInfo().getFamilyId())){
                    familyInfo=event.getFamilyInfo();
                    getMvpView().onLoadData(event.getFamilyInfo());
                }else if(event.getFamilyInfo()==null && familyInfo.getEnterStatus()==1){
                    //解散家族
                    getMvpView().close();
                }
            }
        });


        // Member changes take the same reload path as the currency event.
        RxBus.subscribe(FamilyMemberUpdateEvent.class, compositeDisposable, new Consumer<FamilyMemberUpdateEvent>() {
            @Override
            public void accept(FamilyMemberUpdateEvent event) throws Exception {
                if (familyInfo == null) {
                    return;
                }
                getMvpView().reloadMyFamilyInfo(familyInfo.getFamilyId());
            }
        });
    }

    /**
     * Fails at once with an error, and makes no request, when the current uid is zero or negative.
     */
    public Single<FamilyInfo> loadData(String familyid) {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        if (uid <= 0) {
            return Single.error(new Exception("获取不到用户信息"));
        }
        return FamilyModel.Instance()
                .loadFamilyHomeInfo(familyid, String.valueOf(uid))
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<FamilyInfo>, SingleSource<FamilyInfo>>() {
                    @Override
                    public SingleSource<FamilyInfo> apply(ServiceResult<FamilyInfo> serviceResult) throws Exception {
                        if (serviceResult.isSuccess()) {
                            // Both the field and FamilyModel get the result, so later events,
                            // joinFamily and onDestroyPresenter all work on this family.
                            familyInfo = serviceResult.getData();
                            FamilyModel.Instance().setOtherFamily(familyInfo);
                            return Single.just(familyInfo);
                        }
                        return Single.error(new Exception(serviceResult.getMessage()));
                    }
                });
    }

    /**
     * Exits the user's own family as held by FamilyModel.getMyFamily, not the family loaded on
     * this screen; with no own family it errors before any request.
     */
    public Single<String> exitFamily() {
        FamilyInfo myFamilyInfo = FamilyModel.Instance().getMyFamily();
        if (myFamilyInfo == null) {
            return Single.error(new Throwable("没加入家族中..."));
        }
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        return FamilyModel.Instance()
                .applyExitFamily(myFamilyInfo.getFamilyId(), String.valueOf(uid))
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ServiceResult<String> serviceResult) throws Exception {
                        if (serviceResult.isSuccess()) {
                            // Clears the cached own family, then starts a separate user-info fetch
                            // for the same uid and sets that user's familyId to "0". The returned
                            // Single emits the success text at once and does not wait for this
                            // fetch, whose errors are only logged.
                            FamilyModel.Instance().setMyFamily(null);
                            CoreManager2.getCore(IUserCore.class).getUserInfo(uid, false).subscribe(new BiConsumer<UserInfo, Throwable>() {
                                @Override
                                public void accept(UserInfo userInfo, Throwable throwable) throws Exception {
                                    if (throwable != null) {
                                        Logger.e("获取用户信息出错了..");
                                        return;
                                    }
                                    userInfo.setFamilyId("0");
                                }
                            });
                            return Single.just("已退出家族");
                        }
                        return Single.error(new Throwable(serviceResult.getMessage()));
                    }
                });
    }

    /**
     * Applies to join the family loaded by loadData, sending the given reason. It errors without a
     * request if nothing is loaded or the uid is not positive, and its success value is the
     * server's message rather than a fixed text.
     */
    public Single<String> joinFamily(String reason) {
        if (familyInfo == null) {
            return Single.error(new Exception("没有家族数据!"));
        }

        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        if (uid <= 0) {
            return Single.error(new Exception("没有uid"));
        }

        return FamilyModel.Instance()
                .applyJoinFamily(familyInfo.getFamilyId(), String.valueOf(uid), reason)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<Void>, SingleSource<? extends String>>() {
                    @Override
                    public SingleSource<? extends String> apply(ServiceResult<Void> serviceResult) throws Exception {
                        if (serviceResult.isSuccess()) {
                            return Single.just(serviceResult.getMessage());
                        }
                        return Single.error(new Exception(serviceResult.getMessage()));
                    }
                });
    }

    /**
     * Joins the group with the given id. On success it asks the view to reload the family using
     * familyInfo from loadData, so that load must have run first.
     */
    public Single<String> joinFamilyGroup(String groupId, String reason) {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        if (uid <= 0) {
            return Single.error(new Exception("没有uid"));
        }
        return FamilyModel.Instance()
                .joinFamilyGroup(groupId, String.valueOf(uid), reason)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<String>, SingleSource<? extends String>>() {
                    @Override
                    public SingleSource<? extends String> apply(ServiceResult<String> serviceResult) throws Exception {
                        if (!serviceResult.isSuccess()) {
                            return Single.error(new Exception(serviceResult.getMessage()));
                        }
                        getMvpView().reloadMyFamilyInfo(familyInfo.getFamilyId());
                        return Single.just(serviceResult.getMessage());
                    }
                });
    }

    /**
     * Sends the current uid and friendUid as strings; success emits the server's message.
     */
    public Single<String> inviteFriendToFamily(long friendUid) {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        if (uid <= 0) {
            return Single.error(new Exception("没有uid"));
        }
        return FamilyModel.Instance()
                .inviteIntoFamily(String.valueOf(uid), String.valueOf(friendUid))
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<Void>, SingleSource<? extends String>>() {
                    @Override
                    public SingleSource<? extends String> apply(ServiceResult<Void> serviceResult) throws Exception {
                        if (serviceResult.isSuccess()) {
                            return Single.just(serviceResult.getMessage());
                        }
                        return Single.error(new Throwable(serviceResult.getMessage()));
                    }
                });
    }

}
