/*
 * View contract adding no methods beyond the base MVP view interface.
 */
package com.evdeza.xchat_core.home.view;

import com.evdeza.papa.libcommon.base.IMvpBaseView;

public interface IPapaTopMessageView extends IMvpBaseView {
}
