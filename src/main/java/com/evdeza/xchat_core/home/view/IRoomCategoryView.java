/*
 * Declares no methods beyond those inherited from MvpView.
 */
package com.evdeza.xchat_core.home.view;

import com.evdeza.papa.libcommon.base.MvpView;

public interface IRoomCategoryView extends MvpView {
}
