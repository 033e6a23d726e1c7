package com.evdeza.papa.common.widget.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.evdeza.papa.libcommon.widget.PopupItem;

import java.util.List;

/**
 * Bottom action sheet: an optional title, one row per PopupItem and a cancel row with the given text
 * ("取消" when empty). Picking a row closes the sheet and runs the item's listener; cancel only closes it.
 */
public class CommonDialog extends CommonPopupDialog {

    public CommonDialog(Context context, String title, List<PopupItem> items, String cancelText) {
        super(context, 0, title, items, null,
                new PopupItem(TextUtils.isEmpty(cancelText) ? "取消" : cancelText, null), true);
    }
}
