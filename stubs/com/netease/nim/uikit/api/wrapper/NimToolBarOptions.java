/*
 * Replacement for the NetEase IM UIKit's NimToolBarOptions (the UIKit is a source module that no
 * registry serves): how UI.setToolBar sets up a screen's Toolbar — an optional title and a back
 * arrow that goes back.
 */
package com.netease.nim.uikit.api.wrapper;

public class NimToolBarOptions {

    /** Toolbar title; null keeps the activity's title. */
    public String titleString;

    /** Shows the back arrow, which calls onBackPressed. */
    public boolean isNeedNavigate = true;

    /** Back arrow icon. */
    public int navigateId = android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material;
}
