/*
 * Binds IFamilySelectFriendActivityView to BaseMvpPresenter and adds no members of its own.
 */
package com.evdeza.xchat_core.family.presenter;

import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.family.view.IFamilySelectFriendActivityView;

public class FamilySelectFriendPresenter extends BaseMvpPresenter<IFamilySelectFriendActivityView> {
}
