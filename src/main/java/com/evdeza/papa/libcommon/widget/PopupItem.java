package com.evdeza.papa.libcommon.widget;

import android.support.annotation.DrawableRes;

/**
 * One entry of a popup / action menu: a title, an optional icon (iconResId -1 = none), a listener run
 * when it is picked and an id the menus use to recognise special entries.
 */
public class PopupItem {

    public String title;
    public int iconResId = -1;
    public ActionItemListener listener;
    public int id;

    public PopupItem(String title, ActionItemListener listener) {
        this.title = title;
        this.listener = listener;
    }

    public PopupItem(@DrawableRes int iconResId, String title, ActionItemListener listener) {
        this.iconResId = iconResId;
        this.title = title;
        this.listener = listener;
    }

    public interface ActionItemListener {
        void onClick();
    }
}
