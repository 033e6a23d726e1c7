/*
 * Callbacks that GiftWallPresenter uses to give GiftWallFragment the gift list or an error.
 */
package com.evdeza.papa.ui.user.headwear

import com.evdeza.papa.libcommon.base.MvpView
import com.evdeza.xchat_core.user.bean.GiftWallInfo

interface GiftWallView : MvpView {
    fun showGifts(list: List<GiftWallInfo>?)
    fun showError(code: Int, message: String)
}
