/*
 * Asks ApiManage for the dress-up wall of a given user, sending the signed-in uid as the viewer,
 * and passes the outcome to the attached DriveView. The returned Disposable is kept so the
 * fragment, when it becomes invisible, and the presenter's own destruction can both cancel the
 * call.
 */
package com.evdeza.papa.ui.user.headwear

import com.evdeza.papa.libcommon.callback.ApiCallback
import com.evdeza.xchat_core.api.ApiManage
import com.evdeza.xchat_core.auth.IAuthCore
import com.evdeza.xchat_core.base.BaseMvpPresenter
import com.evdeza.xchat_core.car.UserDressUpInfoBean
import com.evdeza.xchat_framework.coremanager.CoreManager
import io.reactivex.disposables.Disposable

class DrivePresenter : BaseMvpPresenter<DriveView>() {

    /**
     * Holds only the most recent request, so cancelRequest reaches only that one.
     */
    private var disposable: Disposable? = null

    /**
     * 加载数据
     */
    fun loadDrives(userId: String) {
        disposable = ApiManage.getUserDressUpWall(
            CoreManager.getCore(IAuthCore::class.java).currentUid.toString(),
            userId,
            1,
            true,
            object : ApiCallback<MutableList<UserDressUpInfoBean>>() {
                override fun onSuccess(data: MutableList<UserDressUpInfoBean>?) {
                    // The safe call drops the result when no view is attached.
                    getMvpView()?.showDrives(data)
                }

                override fun onFail(code: Int, error: String) {
                    getMvpView()?.showError(code, error)
                }

            }
        )
    }

    override fun onDestroyPresenter() {
        super.onDestroyPresenter()
        // Disposing here means no callback reaches the view after the presenter is destroyed.
        cancelRequest()
    }

    fun cancelRequest() {
        // Does nothing before the first load.
        disposable?.dispose()
    }
}
