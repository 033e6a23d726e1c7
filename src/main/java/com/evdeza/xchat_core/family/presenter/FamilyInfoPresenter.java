/*
 * Presenter for editing the user's own family. Each method takes the family from
 * FamilyModel.getMyFamily, sends one changed field through modifyFamilyInfo, and on success copies
 * just that field from the returned FamilyInfo onto the local object, then stores it with
 * setMyFamily. All three share the same guards: they error without a request when no family is
 * cached or the uid is zero or negative. They emit a fixed success text, or an error carrying the
 * server's message.
 */
package com.evdeza.xchat_core.family.presenter;

import com.evdeza.papa.libcommon.base.PresenterEvent;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.family.bean.FamilyInfo;
import com.evdeza.xchat_core.family.model.FamilyModel;
import com.evdeza.xchat_core.family.view.IFamilyInfoView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public class FamilyInfoPresenter extends BaseMvpPresenter<IFamilyInfoView> {

    /**
     * Sends the verify setting as "1" when openVerify is true and "0" otherwise, in the last
     * position, with name and avatar left null.
     */
    public Single<String> changeVerifyStatus(boolean openVerify) {
        FamilyInfo familyInfo = FamilyModel.Instance().getMyFamily();
        if (familyInfo == null) {
            return Single.error(new Exception("没有加入家族.."));
        }
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        if (uid <= 0) {
            return Single.error(new Throwable("获取不到 uid"));
        }
        return FamilyModel.Instance()
                .modifyFamilyInfo(String.valueOf(uid), familyInfo.getFamilyId(), null, null, openVerify ? "1" : "0")
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<FamilyInfo>, SingleSource<? extends String>>() {
                    @Override
                    public SingleSource<? extends String> apply(ServiceResult<FamilyInfo> data) throws Exception {

                        if (data.isSuccess()) {
                            // The cache takes the verify type from the response rather than the
                            // requested flag.
                            familyInfo.setVerifyType(data.getData().getVerifyType());
                            FamilyModel.Instance().setMyFamily(familyInfo);
                            return Single.just("修改成功");
                        }
                        return Single.error(new Throwable(data.getMessage()));
                    }
                });
    }

    /**
     * Sends the avatar in the fourth position with name and verify left null; on success the icon
     * the server returned is cached.
     */
    public Single<String> changeFamilyAvatar(String avatar) {
        FamilyInfo familyInfo = FamilyModel.Instance().getMyFamily();
        if (familyInfo == null) {
            return Single.error(new Exception("没有加入家族.."));
        }
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        if (uid <= 0) {
            return Single.error(new Throwable("获取 不到 uid"));
        }
        return FamilyModel.Instance()
                .modifyFamilyInfo(String.valueOf(uid), familyInfo.getFamilyId(), null, avatar, null)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<FamilyInfo>, SingleSource<? extends String>>() {
                    @Override
                    public SingleSource<? extends String> apply(ServiceResult<FamilyInfo> data) throws Exception {
                        if (data.isSuccess()) {
                            familyInfo.setFamilyIcon(data.getData().getFamilyIcon());
                            FamilyModel.Instance().setMyFamily(familyInfo);
                            return Single.just("修改成功");
                        } else {
                            return Single.error(new Throwable(data.getMessage()));
                        }
                    }
                });
    }

    /**
     * Sends the name in the third position with avatar and verify left null; on success the name
     * the server returned is cached.
     */
    public Single<String> changeFamilyName(String familyName) {
        FamilyInfo familyInfo = FamilyModel.Instance().getMyFamily();
        if (familyInfo == null) {
            return Single.error(new Exception("没有加入家族.."));
        }
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        if (uid <= 0) {
            return Single.error(new Throwable("获取 不到 uid"));
        }
        return FamilyModel.Instance()
                .modifyFamilyInfo(String.valueOf(uid), familyInfo.getFamilyId(), familyName, null, null)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<FamilyInfo>, SingleSource<? extends String>>() {
                    @Override
                    public SingleSource<? extends String> apply(ServiceResult<FamilyInfo> data) throws Exception {
                        if (data.isSuccess()) {
                            familyInfo.setFamilyName(data.getData().getFamilyName());
                            FamilyModel.Instance().setMyFamily(familyInfo);
                            return Single.just("修改成功");
                        } else {
                            return Single.error(new Throwable(data.getMessage()));
                        }
                    }
                });
    }
}
