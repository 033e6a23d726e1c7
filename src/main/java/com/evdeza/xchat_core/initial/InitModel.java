/*
 * Process-wide singleton that fetches the startup configuration and the preload image list through
 * Retrofit Single calls, run on the io scheduler and delivered on the main thread. A successful
 * init result is kept in memory for init(false). Its splash settings are also saved under
 * KEY_SPLASH, which getSplashData reads back on a later launch.
 */
package com.evdeza.xchat_core.initial;

import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.initial.bean.ImageInit;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.utils.SharedPreferenceUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.http.GET;

/**
 * 启动初始化：拉取初始化配置（闪屏、网页地址、客服、兑换比例、开箱图标...）和要预加载的图片列表。
 * 最近一次的闪屏配置存在本地，下次启动时闪屏页先用它。
 */
public class InitModel extends BaseMvpModel {

    private static final String KEY_SPLASH = "cache_init_splash";

    private static volatile InitModel instance;

    /**
     * 本次进程里最近一次成功的初始化配置；init(false) 有它时不再请求
     */
    private volatile ServiceResult<InitInfo> lastInit;

    private InitModel() {
    }

    /**
     * Double-checked locking. The volatile instance field means a thread that skips the lock still
     * sees a fully built object.
     */
    public static InitModel get() {
        if (instance == null) {
            synchronized (InitModel.class) {
                if (instance == null) {
                    instance = new InitModel();
                }
            }
        }
        return instance;
    }

    /**
     * ServiceFactory 在切换服务器后会换掉 Retrofit，所以每次都取当前的接口实现（它本身有缓存）。
     */
    private static Api api() {
        return ServiceFactory.create(Api.class);
    }

    /**
     * 本地保存的闪屏配置，没有时为 null
     */
    public SplashComponent getSplashData() {
        return SharedPreferenceUtils.getObject(KEY_SPLASH, SplashComponent.class);
    }

    private void saveSplashData(SplashComponent splash) {
        SharedPreferenceUtils.putObject(KEY_SPLASH, splash);
    }

    /**
     * 拉取初始化配置，在主线程回调。
     *
     * @param refresh true 总是请求服务器；false 时本进程已经成功拉取过就直接给出上次的结果
     */
    public Single<ServiceResult<InitInfo>> init(boolean refresh) {
        // The field is read once, so the null check and the returned value refer to the same
        // result.
        ServiceResult<InitInfo> cached = lastInit;
        if (!refresh && cached != null) {
            return Single.just(cached);
        }
        // keep runs in doOnSuccess before observeOn, so caching and the SharedPreferences write
        // happen on the io thread, not the main thread.
        return api().init()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .doOnSuccess(this::keep)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 成功的结果留在内存里；带闪屏时把闪屏存到本地（没带时保留旧的）。
     */
    private void keep(ServiceResult<InitInfo> result) {
        // Failures are never cached: after a result with isSuccess() false or null data, the next
        // init(false) sends a new request.
        if (result == null || !result.isSuccess() || result.getData() == null) {
            return;
        }
        lastInit = result;
        SplashComponent splash = result.getData().getSplashVo();
        if (splash != null) {
            saveSplashData(splash);
        }
    }

    /**
     * 要预加载的图片列表，在主线程回调
     */
    public Single<ServiceResult<List<ImageInit>>> loadImagesList() {
        return api().getPreloadImages()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Paths are relative to the base URL of the Retrofit instance that ServiceFactory provides.
     */
    interface Api {
        /**
         * 初始化配置
         */
        @GET("client/init")
        Single<ServiceResult<InitInfo>> init();

        /**
         * 启动时预加载的图片（jpg / webp / svga）
         */
        @GET("client/preload")
        Single<ServiceResult<List<ImageInit>>> getPreloadImages();
    }
}
