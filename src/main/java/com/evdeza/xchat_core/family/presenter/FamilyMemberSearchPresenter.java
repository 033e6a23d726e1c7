/*
 * Searches members of the family from FamilyModel.getOtherFamily() by match text and pages through
 * the results, with the same kick-out and currency-transfer calls as the member list presenter.
 * search stores the text and restarts at page 1, while loadMoreData repeats the stored text with
 * the current page, which each successful response advances by one. There is no loading flag here,
 * so overlapping loads are not refused, and no RxBus subscription is held. Each request Single is
 * composed with bindUntilEvent(PresenterEvent.DESTROY) and resolves to the response's members
 * list, or to an error carrying the server message.
 */
package com.evdeza.xchat_core.family.presenter;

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
import com.evdeza.xchat_core.family.view.IFamilyMemberSearchView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.List;

public class FamilyMemberSearchPresenter extends BaseMvpPresenter<IFamilyMemberSearchView> {
    /**
     * Next page to ask for; for example, once search succeeds on page 1 it holds 2.
     */
    private int page = 1;
    /**
     * Null until search is first called, so loadMoreData before search passes null as the match
     * text.
     */
    private String searchStr;

    public FamilyInfo getFamilyInfo(){
        return FamilyModel.Instance().getOtherFamily();
    }


    /**
     * 搜索
     */
    public Single<List<FamilyMemberInfo>> search(String searchStr){
        // Reset before loading so a new query starts from its first page.
        page = 1;
        this.searchStr = searchStr;
        return loadData(this.searchStr);
    }

    /**
     * 加载数据
     */
    private Single<List<FamilyMemberInfo>> loadData(String matchStr){
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        if (uid > 0) {
            // The family is looked up on every load rather than cached in this presenter.
            FamilyInfo familyInfo = FamilyModel.Instance().getOtherFamily();
            if(familyInfo != null) {
                String same = String.valueOf(uid);
                // The page size is passed as null. Besides the user and family ids, the page and
                // the match text are given.
                return FamilyModel.Instance().searchFamilyMemberList(same,familyInfo.getFamilyId(),String.valueOf(page),null,matchStr)
                        .compose(bindUntilEvent(PresenterEvent.DESTROY))
                        .flatMap(new Function<ServiceResult<RespFamilymember>, SingleSource<? extends List<FamilyMemberInfo>>>() {
                            @Override
                            public SingleSource<? extends List<FamilyMemberInfo>> apply(ServiceResult<RespFamilymember> respFamilymembers) throws Exception {
                                if (respFamilymembers.isSuccess()) {
                                    // Incremented even when the returned list is empty, so the
                                    // caller has to detect the end of results.
                                    FamilyMemberSearchPresenter.this.page++;
                                    // Only the members list is passed on; the other fields of the
                                    // response are dropped.
                                    return Single.just(respFamilymembers.getData().getMembers());
                                } else {
                                    return Single.error(new Throwable(respFamilymembers.getMessage()));
                                }
                            }
                        });
            }else{
                return Single.error(new Throwable("没有家族信息"));
            }
        } else {
            return Single.error(new Throwable("找不到uid"));
        }
    }


    /**
     * 加载更多
     */
    public Single<List<FamilyMemberInfo>> loadMoreData(){
        // Reuses the text from the last search together with the page advanced by the previous
        // success.
        return loadData(this.searchStr);
    }

    public Single<String> removeFamilyMember(FamilyMemberInfo familyMemberInfo){
        Long useId = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        if(useId > 0){
            if(familyMemberInfo != null){
                return FamilyModel.Instance().kickOutFamily(String.valueOf(useId),String.valueOf(familyMemberInfo.getUid()))
                        .compose(bindUntilEvent(PresenterEvent.DESTROY))
                        .flatMap(new Function<ServiceResult<String>, SingleSource<? extends String>>() {
                            @Override
                            public SingleSource<? extends String> apply(ServiceResult<String> stringServiceResult) throws Exception {
                                if (stringServiceResult.isSuccess()){
                                    //移除成员成功
                                    RxBus.post(new FamilyMemberUpdateEvent());
                                    return Single.just(stringServiceResult.getMessage());
                                }else{
                                    return Single.error(new Throwable(stringServiceResult.getMessage()));
                                }
                            }
                        });
            }else{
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
            return FamilyModel.Instance()
                    .transferCurrency(String.valueOf(useId), String.valueOf(familyMemberInfo.getUid()), amount)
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
