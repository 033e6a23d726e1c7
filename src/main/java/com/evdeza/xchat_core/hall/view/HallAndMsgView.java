/*
 * Marker MVP view interface adding nothing beyond MvpView.
 */
package com.evdeza.xchat_core.hall.view;

import com.evdeza.papa.libcommon.base.MvpView;

public interface HallAndMsgView extends MvpView {

}
