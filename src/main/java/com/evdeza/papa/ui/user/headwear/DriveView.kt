/*
 * Callbacks that DrivePresenter uses to give DriveFragment the loaded drive list or an error.
 */
package com.evdeza.papa.ui.user.headwear

import com.evdeza.papa.libcommon.base.MvpView
import com.evdeza.xchat_core.car.UserDressUpInfoBean

interface DriveView : MvpView {
    fun showDrives(list: MutableList<UserDressUpInfoBean>?)
    fun showError(code: Int, message: String)
}
