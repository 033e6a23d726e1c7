/*
 * Presenter for the family management screen's view; it adds nothing to BaseMvpPresenter.
 */
package com.evdeza.xchat_core.family.presenter;

import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.family.view.IFamilyManageActivityView;

public class FamilyManagePresenter extends BaseMvpPresenter<IFamilyManageActivityView> {
}
