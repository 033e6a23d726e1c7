/*
 * Supplies the family plaza screen with customer-service info, banner data for the current user,
 * the uid to contact support, and a weekly family ranking. Network calls go through FamilyModel,
 * and most unwrap ServiceResult into its data or into an error with the server message.
 * contactCustomerService instead reads customer-service info already held by FamilyModel, so it
 * only finds a contact after that info has been stored there.
 */
package com.evdeza.xchat_core.family.presenter;

import android.text.TextUtils;

import com.evdeza.papa.libcommon.base.PresenterEvent;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.family.bean.FamilyCustomServiceInfo;
import com.evdeza.xchat_core.family.bean.FamilyPlazaInfo;
import com.evdeza.xchat_core.family.bean.response.RespFamilyRankList;
import com.evdeza.xchat_core.family.model.FamilyModel;
import com.evdeza.xchat_core.family.view.IFamilyPlazaActivityView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public class FamilyPlazaPresenter extends BaseMvpPresenter<IFamilyPlazaActivityView> {

    public Single<FamilyCustomServiceInfo> showCustomerServiceInfo(){
        // Returned as is, without the ServiceResult unwrapping that the other loads do.
        return FamilyModel.Instance().loadFamilyCustomServiceInfo().compose(this.bindUntilEvent(PresenterEvent.DESTROY));
    }


    /**
     * 加载Banner数据
     */
    public Single<FamilyPlazaInfo> loadBannerDate() {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // A uid of 0 or less fails without making a request.
        if (uid > 0) {
            String same = String.valueOf(uid);
            return FamilyModel.Instance().loadFamilyPlaza(same)
                    .compose(bindUntilEvent(PresenterEvent.DESTROY))
                    .flatMap(new Function<ServiceResult<FamilyPlazaInfo>,SingleSource<FamilyPlazaInfo>>(){
                        @Override
                        public SingleSource<FamilyPlazaInfo> apply(ServiceResult<FamilyPlazaInfo> familyPlazaInfoServiceResult) throws Exception {
                            if(familyPlazaInfoServiceResult.isSuccess()){
                                return Single.just(familyPlazaInfoServiceResult.getData());
                            }else{
                                return Single.error(new Throwable(familyPlazaInfoServiceResult.getMessage()));
                            }
                        }
                    });
        } else {
            return Single.error(new Throwable("找不到uid"));
        }
    }


    public Single<String> contactCustomerService(){
        FamilyCustomServiceInfo familyCustomServiceInfo = FamilyModel.Instance().getCustomServiceInfo();
        if(familyCustomServiceInfo != null){
            String destinationUid = "";
            // Scans every service entry and keeps the last one whose type is 1; for example,
            // entries with types 1, 2, 1 yield the uid of the third.
            for (int i = 0; i < familyCustomServiceInfo.getServices().size(); i++) {
                if (familyCustomServiceInfo.getServices().get(i).getType() == 1) {
                    destinationUid = familyCustomServiceInfo.getServices().get(i).getUid();
                }
            }
            // Empty when no entry had type 1 or the matching uid was itself empty, and both cases
            // fail.
            if(TextUtils.isEmpty(destinationUid)){
                return Single.error(new Throwable("没找到对应的联系方式"));
            }else{
                return Single.just(destinationUid);
            }
        }else{
            return Single.error(new Throwable("没找到客服"));
        }
    }


    /**
     * 加载周榜数据
     */
    public Single<RespFamilyRankList> loadWeeklyRankData(){
        // Asks for page 1 with six entries, passing 2 as the first argument; unlike
        // loadBannerDate, no uid check is made.
        return FamilyModel.Instance().loadFamilyRankingList(2, String.valueOf(1), String.valueOf(6))
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<RespFamilyRankList>, SingleSource<? extends RespFamilyRankList>>() {
                    @Override
                    public SingleSource<? extends RespFamilyRankList> apply(ServiceResult<RespFamilyRankList> respFamilyRankListServiceResult) throws Exception {
                        if(respFamilyRankListServiceResult.isSuccess()){
                            return Single.just(respFamilyRankListServiceResult.getData());
                        }else{
                            return Single.error(new Throwable(respFamilyRankListServiceResult.getMessage()));
                        }
                    }
                });
    }
}
