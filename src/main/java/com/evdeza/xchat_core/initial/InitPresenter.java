/*
 * Fetches startup configuration through InitModel and spreads it out: init() subscribes to the
 * model's request, hands the result to the attached IInitView when it carries splash data, then
 * writes selected values to SharedPreferenceUtils and DemoCache. preLoadImages() separately
 * fetches a list of image descriptors and warms the image cache for each one according to its
 * type. Both methods return at once; their work happens later in the subscriber callbacks.
 */
package com.evdeza.xchat_core.initial;

import android.text.TextUtils;

import com.evdeza.papa.utils.image.ImageLoader;
import com.evdeza.xchat_core.DemoCache;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.initial.bean.ImageInit;
import com.evdeza.xchat_core.utils.SharedPreferenceUtils;
import com.evdeza.xchat_framework.util.config.BasicConfig;

import io.reactivex.functions.BiConsumer;

import java.util.List;

/**
 * 包 名：  com.evdeza.xchat_core.initial
 */
public class InitPresenter extends BaseMvpPresenter<IInitView> {

    /**
     * Obtained once in the constructor and used by every method here.
     */
    private InitModel model;

    public InitPresenter() {

        model = InitModel.get();
    }

    /**
     * Delegates straight to the model; it does not go through init() or its callback.
     */
    public SplashComponent getLocalSplashVo() {
        return model.getSplashData();
    }

    /**
     * The refresh flag is passed to InitModel.init unchanged.
     */
    public void init(boolean refresh) {

        model.init(refresh)
                .subscribe(new BiConsumer<ServiceResult<InitInfo>, Throwable>() {
                    @Override
                    public void accept(ServiceResult<InitInfo> initInfoServiceResult, Throwable throwable) throws Exception {
                        if(initInfoServiceResult != null) {
                            if(initInfoServiceResult.getData() != null){
                                InitInfo initInfo = initInfoServiceResult.getData();
                                // The view is notified only when splash data is present and a view
                                // is still attached; a response lacking splashVo is still
                                // persisted below, but the view never hears of it.
                                if(initInfo != null
                                        && initInfo.getSplashVo() != null
                                        && getMvpView() != null) {
                                    getMvpView().onInitSuccess(initInfo);
                                }
                                // A rate that is missing deserializes as 0.0 and is skipped, so
                                // the rate already stored is not overwritten with zero.
                                if (initInfo != null
                                    && initInfo.getExchangeGoldRate() != 0) {
                                    SharedPreferenceUtils.setExchangeGoldRate(initInfo.getExchangeGoldRate());
                                }
                                // Null or empty URLs are skipped, keeping whatever icon URL was
                                // stored before.
                                if(initInfo != null && !TextUtils.isEmpty(initInfo.getOpenBoxIconUrl())) {
                                    SharedPreferenceUtils.setOpenBoxIconUrl(initInfo.getOpenBoxIconUrl());
                                }
                                if(initInfo != null && !TextUtils.isEmpty(initInfo.getNewOpenBoxIconUrl())) {
                                    SharedPreferenceUtils.setNewOpenBoxIconUrl(initInfo.getNewOpenBoxIconUrl());
                                }
                                if(initInfo != null) {
                                    initInfo.getTabbar();
                                }
                                // Contact and pages are cached only when present, leaving earlier
                                // cached values in place otherwise.
                                if(initInfo != null && initInfo.getContact() != null) {
                                   DemoCache.saveContactInfo(initInfo.getContact());
                                }
                                if (initInfo != null && initInfo.getPages() != null) {
                                    DemoCache.savePagesInfo(initInfo.getPages());
                                }

                            }
                        }
                    }
                });
    }

    /**
     * 预加载服务端下发的图片 (jpg / webp / svga)
     */
    public void preLoadImages() {
        model.loadImagesList()
                .subscribe(new OldHttpObserver<ServiceResult<List<ImageInit>>>() {
                    @Override
                    public void onSuccess(ServiceResult<List<ImageInit>> data) {
                        // A failed result or a null list preloads nothing.
                        if (data.isSuccess() && data.getData() != null) {
                            // Each entry is tested as jpg, then webp, then svga, and the first
                            // match decides the loader; an entry matching none is skipped. The
                            // application context is used, so preloading does not depend on an
                            // attached view.
                            for (ImageInit image : data.getData()) {
                                if (image.isJpgType()) {
                                    ImageLoader.preloadImage(BasicConfig.INSTANCE.getAppContext(), image.getUrl());
                                } else if (image.isWebpType()) {
                                    ImageLoader.prefetchImage(BasicConfig.INSTANCE.getAppContext(), image.getUrl());
                                } else if (image.isSvgaType()) {
                                    ImageLoader.preloadSvga(BasicConfig.INSTANCE.getAppContext(), image.getUrl());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(RequestError e) {

                    }
                });
    }

}
