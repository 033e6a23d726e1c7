package com.evdeza.papa.common.widget.dialog;

import android.content.Context;
import android.view.Gravity;

import com.evdeza.papa.libcommon.widget.PopupItem;

import java.util.List;

/**
 * Option list in the middle of the screen: an optional title and one row per PopupItem, no cancel row
 * (back or a touch outside closes it). Picking a row closes it and runs the item's listener.
 */
public class CustomPopupDialog extends CommonPopupDialog {

    public CustomPopupDialog(Context context, String title, List<PopupItem> options) {
        super(context, 0, title, options, null, null, true);
    }

    @Override
    protected int getWindowGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected boolean showBottomItem() {
        return false;
    }
}
