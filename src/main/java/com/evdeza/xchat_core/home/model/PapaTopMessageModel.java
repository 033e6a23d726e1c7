/*
 * Extends BaseMvpModel and declares a nested Api interface with no methods.
 */
package com.evdeza.xchat_core.home.model;

import com.evdeza.xchat_core.manager.BaseMvpModel;

public class PapaTopMessageModel extends BaseMvpModel{

    interface Api {
    }
}
