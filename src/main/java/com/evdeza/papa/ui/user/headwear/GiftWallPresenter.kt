/*
 * Loads a user's gift wall through ApiManage and relays the result or the error to the attached
 * GiftWallView. The last Disposable is kept so that cancelRequest, whether called by the fragment
 * or when the presenter is destroyed, can stop it.
 */
package com.evdeza.papa.ui.user.headwear

import com.evdeza.papa.libcommon.callback.ApiCallback
import com.evdeza.xchat_core.api.ApiManage
import com.evdeza.xchat_core.base.BaseMvpPresenter
import com.evdeza.xchat_core.user.bean.GiftWallInfo
import io.reactivex.disposables.Disposable

class GiftWallPresenter : BaseMvpPresenter<GiftWallView>() {

    /**
     * Holds only the latest request.
     */
    private var disposable: Disposable? = null

    /**
     * 加载数据
     */
    fun loadGiftWall(userId: String, orderType: String) {
        disposable = ApiManage.getuserGiftWall(userId, orderType, object : ApiCallback<List<GiftWallInfo>?>() {
            override fun onSuccess(data: List<GiftWallInfo>?) {
                // Dropped silently if the view has already detached.
                getMvpView()?.showGifts(data)
            }

            override fun onFail(code: Int, error: String) {
                getMvpView()?.showError(code, error)
            }

        })
    }

    override fun onDestroyPresenter() {
        super.onDestroyPresenter()
        // Disposing prevents callbacks after destruction.
        cancelRequest()
    }

    fun cancelRequest() {
        disposable?.dispose()
    }
}
