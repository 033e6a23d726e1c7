/*
 * Callbacks the presenter uses to hand the fragment either a loaded list or a failure.
 */
package com.evdeza.papa.ui.user.headwear

import com.evdeza.papa.libcommon.base.MvpView
import com.evdeza.xchat_core.car.UserDressUpInfoBean

interface UserHeadWearView : MvpView{

    fun showHeadWears(list: MutableList<UserDressUpInfoBean>?)

    fun showError(code: Int, message: String?)

}
