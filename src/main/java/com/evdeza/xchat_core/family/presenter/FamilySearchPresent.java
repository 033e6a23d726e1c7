/*
 * Searches families by text for the current user and pages through the results, refusing
 * overlapping loads through isLoading. search starts at page 1 and loadMoreData continues from
 * page, which each successful response advances by one; both reuse the stored searchStr. isLoading
 * is set while the Single is built and cleared when the response is mapped, on error, or on
 * dispose.
 */
package com.evdeza.xchat_core.family.presenter;

import com.evdeza.papa.libcommon.base.PresenterEvent;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.family.bean.FamilyInfo;
import com.evdeza.xchat_core.family.bean.response.familyPlaza.RespFamily;
import com.evdeza.xchat_core.family.model.FamilyModel;
import com.evdeza.xchat_core.family.view.IFamilySearchView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class FamilySearchPresent extends BaseMvpPresenter<IFamilySearchView> {
    private int page = 1;
    /**
     * Null until search is first called, so loadMoreData before any search sends a null query.
     */
    private String searchStr = null;
    private boolean isLoading = false;

    public Single<List<FamilyInfo>> search(String searchStr){
        // The text is replaced only when no load is pending; otherwise the old text stays and
        // loadData returns its pending error.
        if (!isLoading) {
            this.searchStr = searchStr;
        }
        return loadData(1);
    }

    public Single<List<FamilyInfo>> loadMoreData(){
        return loadData(page);
    }


    private Single<List<FamilyInfo>> loadData(int page){
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // A uid of 0 passes here, unlike the greater-than-zero check in the other presenters.
        if (uid >= 0) {
            if(isLoading){
                return Single.error(new Throwable("加载中,请稍后..."));
            }else {
                this.page = page;
                // Set when the Single is built, not on subscribe, and it stays set until the
                // flatMap, an error or a dispose clears it, so the returned Single must be
                // subscribed and run before later loads can pass.
                isLoading = true;
                // The page goes to the model as an int, and no page size is sent.
                return FamilyModel.Instance().searchFamilyInfos(String.valueOf(uid), searchStr, this.page)
                        .compose(bindUntilEvent(PresenterEvent.DESTROY))
                        .flatMap(new Function<ServiceResult<RespFamily>, SingleSource<? extends List<FamilyInfo>>>() {
                            @Override
                            public SingleSource<? extends List<FamilyInfo>> apply(ServiceResult<RespFamily> respFamilyServiceResult) throws Exception {
                                isLoading = false;
                                if (respFamilyServiceResult.isSuccess()) {
                                    // Advanced only on success; for example, after page 1
                                    // succeeds, loadMoreData asks for page 2.
                                    FamilySearchPresent.this.page++;
                                    return Single.just(respFamilyServiceResult.getData().getFamilys());
                                } else {
                                    return Single.error(new Throwable(respFamilyServiceResult.getMessage()));
                                }
                            }
                        })
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                isLoading = false;
                            }
                        })
                        .doOnDispose(new Action() {
                            @Override
                            public void run() throws Exception {
                                isLoading = false;
                            }
                        });
            }
        } else {
            return Single.error(new Throwable("没有uid"));
        }
    }
}
