/*
 * Presenter for a family ranking list. refreshData and loadData issue the same
 * loadFamilyRankingList request with fixed arguments, so every call sends an identical request and
 * no paging state is kept. A successful result emits the families inside the response, while a
 * failed one becomes an error carrying the server's message; the request is bound to the
 * presenter's DESTROY event.
 */
package com.evdeza.xchat_core.family.presenter;

import com.evdeza.papa.libcommon.base.PresenterEvent;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.family.bean.response.RankingFamilyInfo;
import com.evdeza.xchat_core.family.bean.response.RespFamilyRankList;
import com.evdeza.xchat_core.family.model.FamilyModel;
import com.evdeza.xchat_core.family.view.IFamilySearchView;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.List;

public class FamilyListPresenter extends BaseMvpPresenter<IFamilySearchView> {

    public Single<List<RankingFamilyInfo>> refreshData() {
        return loadData();
    }

    private Single<List<RankingFamilyInfo>> loadData() {
        // The arguments 2, "1" and "20" are constants, so any change to what is requested has to
        // be made here.
        return FamilyModel.Instance().loadFamilyRankingList(2,String.valueOf(1),String.valueOf(20))
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<RespFamilyRankList>, SingleSource<? extends List<RankingFamilyInfo>>>() {
                    @Override
                    public SingleSource<? extends List<RankingFamilyInfo>> apply(ServiceResult<RespFamilyRankList> serviceResult) throws Exception {
                        if (serviceResult.isSuccess()) {
                            return Single.just(serviceResult.getData().getFamilys());
                        }
                        return Single.error(new Throwable(serviceResult.getMessage()));
                    }
                });
    }
}
