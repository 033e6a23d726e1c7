/*
 * Wraps a Decoration with a list type and derives from both the layout type DecorationAdapter uses
 * to choose a row layout.
 */
package com.evdeza.papa.market.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.evdeza.xchat_core.market.bean.Decoration;
import com.evdeza.xchat_core.market.bean.Ornament;

public class DecorationItem implements MultiItemEntity {
    // Values of type
    public static final int NORMAL_ITEM = 0;
    /**
     * USER_ITEM shares the value 1 with SHOW_ONLY_ITEM; the field type and getItemType use
     * separate value sets, so the two are never compared with each other.
     */
    public static final int USER_ITEM = 1;

    // Values returned by getItemType
    public static final int SHOW_ONLY_ITEM = 1;
    public static final int PROMOTE_ITEM = 2;
    public static final int UNEXPIRED_ITEM = 3;
    public static final int EXPIRED_ITEM = 4;

    public Decoration decoration;
    public int type;

    public DecorationItem(Decoration decoration, int type) {
        this.decoration = decoration;
        this.type = type;
    }

    /**
     * Computed on each call, so the result changes as the countdown advances systemTime. Market
     * items: show-only wins over promotion, and a price differing from platformValue, such as 80
     * against 100, is a promotion. User items: permanent, or ending after systemTime, is
     * unexpired; a past end is expired; no record at all falls back to NORMAL_ITEM.
     */
    @Override
    public int getItemType() {
        if (decoration == null) return NORMAL_ITEM;
        switch (type) {
            case NORMAL_ITEM:
                if (decoration.isShowOnly) {
                    return SHOW_ONLY_ITEM;
                }
                if (decoration.goldNum != decoration.platformValue) {
                    return PROMOTE_ITEM;
                }
                break;
            case USER_ITEM:
                Ornament ornamentsRecord = decoration.ornamentsRecord;
                if ((ornamentsRecord != null && ornamentsRecord.endAt > decoration.systemTime)
                        || decoration.isPermanent()) {
                    return UNEXPIRED_ITEM;
                } else if (ornamentsRecord != null) {
                    return EXPIRED_ITEM;
                }
                break;
        }
        return NORMAL_ITEM;
    }
}
