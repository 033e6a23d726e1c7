/*
 * Declares the callbacks a family home screen implements to receive loaded family info, error
 * messages and a request to close.
 */
package com.evdeza.xchat_core.home.view;

import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.xchat_core.family.bean.FamilyInfo;

public interface IFamilyHomeActivityView extends MvpView {
    void onLoadData(FamilyInfo info);
    void showErrorView(String error);
    void reloadMyFamilyInfo(String error);
    void close();
}
