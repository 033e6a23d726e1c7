/*
 * Fetches the dress-up wall for a target user as seen by the signed-in user, passing type 2, and
 * forwards the result or failure to the attached view. The Disposable from the call is kept so
 * that cancelRequest can stop it; the fragment calls cancelRequest when hidden, and
 * onDestroyPresenter calls it too.
 */
package com.evdeza.papa.ui.user.headwear

import com.evdeza.papa.libcommon.callback.ApiCallback
import com.evdeza.xchat_core.api.ApiManage
import com.evdeza.xchat_core.auth.IAuthCore
import com.evdeza.xchat_core.base.BaseMvpPresenter
import com.evdeza.xchat_core.car.UserDressUpInfoBean
import com.evdeza.xchat_framework.coremanager.CoreManager2
import io.reactivex.disposables.Disposable

class UserHeadWearPresenter : BaseMvpPresenter<UserHeadWearView>() {

    /**
     * Holds only the latest call; a second loadHeadWears overwrites the first handle.
     */
    private var disposable: Disposable? = null

    fun loadHeadWears(userId: String) {
        val currentUid = CoreManager2.getCore(IAuthCore::class.java).currentUid
        disposable = ApiManage.getUserDressUpWall(currentUid.toString(), userId, 2, true, object : ApiCallback<MutableList<UserDressUpInfoBean>>() {
            override fun onSuccess(response: MutableList<UserDressUpInfoBean>?) {
                deliver(response as MutableList<UserDressUpInfoBean>?)
            }

            fun deliver(response: MutableList<UserDressUpInfoBean>?) {
                // The view may have detached before the callback runs; then the result is dropped.
                if (mvpView != null) {
                    mvpView.showHeadWears(response)
                }
            }

            override fun onFail(code: Int, error: String?) {
                if (mvpView != null) {
                    mvpView.showError(code, error)
                }
            }

        })
    }

    override fun onDestroyPresenter() {
        super.onDestroyPresenter()
        cancelRequest()
    }

    fun cancelRequest() {
        if (null != disposable)
            disposable?.dispose()
    }
}
