/*
 * Loads the current family's game list, ten per page, and returns it as a Single for the caller to
 * subscribe to, unlike the presenters that push results to their view. loadData checks for a uid,
 * a cached family and a running request; each failed check returns an error Single and no request
 * is made. It then records the page and builds the request. isLoading follows the subscription's
 * lifetime, and a failed server result becomes an error carrying the server's message.
 */
package com.evdeza.xchat_core.family.presenter;

import com.evdeza.papa.libcommon.base.PresenterEvent;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.family.bean.FamilyGameInfo;
import com.evdeza.xchat_core.family.bean.FamilyInfo;
import com.evdeza.xchat_core.family.bean.response.RespFamilyGameList;
import com.evdeza.xchat_core.family.model.FamilyModel;
import com.evdeza.xchat_core.family.view.IFamilyGameListActivityView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class FamilyGameListPresenter extends BaseMvpPresenter<IFamilyGameListActivityView> {

    private int curPage = 10;
    private boolean isLoading = false;

    public Single<List<FamilyGameInfo>> refreshData() {
        curPage = 10;
        return loadData(1);
    }

    public Single<List<FamilyGameInfo>> loadMoreData() {
        // Asks for the page after the one most recently requested.
        return loadData(curPage + 1);
    }

    private Single<List<FamilyGameInfo>> loadData(int page) {
        long familyUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        if (familyUid <= 0) {
            return Single.error(new Throwable("没有uid"));
        }
        // The family id comes from the family info cached in FamilyModel; without it no request
        // can be built.
        FamilyInfo familyInfo = FamilyModel.Instance().getMyFamily();
        if (familyInfo == null)
            return Single.error(new Throwable("家族信息不存在."));
        if (isLoading) {
            return Single.error(new Throwable("正在刷新,请稍后..."));
        }
        // Set when the Single is built, before any subscription, so it changes even if the caller
        // never subscribes.
        curPage = page;
        // isLoading is set when the Single is subscribed. It is cleared once the request succeeds,
        // fails or is disposed.

        return FamilyModel.Instance().loadFamilyGameList(String.valueOf(familyUid), familyInfo.getFamilyId(), curPage, 10).compose(bindUntilEvent(PresenterEvent.DESTROY)).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                isLoading = true;
            }
        }).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                isLoading = false;
            }
        }).flatMap(new Function<ServiceResult<RespFamilyGameList>, SingleSource<List<FamilyGameInfo>>>() {
            @Override
            public SingleSource<List<FamilyGameInfo>> apply(ServiceResult<RespFamilyGameList> respFamilyGameListServiceResult) throws Exception {
                isLoading = false;
                if (respFamilyGameListServiceResult.isSuccess()) {
                    // Emits only the games list taken from the response data.
                    return Single.just(respFamilyGameListServiceResult.getData().getGames());
                } else {
                    return Single.error(new Throwable(respFamilyGameListServiceResult.getMessage()));
                }
            }
        });
    }
}
