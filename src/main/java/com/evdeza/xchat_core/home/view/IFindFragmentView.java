/*
 * Declares the callbacks a find screen implements to receive the loaded find data or a failure
 * message, and the user's own family info as a separate call.
 */
package com.evdeza.xchat_core.home.view;

import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.xchat_core.family.bean.FamilyInfo;
import com.evdeza.xchat_core.home.bean.FindInfo;

public interface IFindFragmentView extends MvpView {
    void onLoadData(FindInfo info);
    void onLoadDataFail(String error);
    void showMyFamilyInfo(FamilyInfo familyInfo);
}
