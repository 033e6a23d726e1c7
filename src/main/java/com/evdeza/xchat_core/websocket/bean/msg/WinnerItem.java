/*
 * Wraps a WinnerBean with its rank and a style type, and turns the two into a list row view type
 * through the MultiItemEntity contract.
 */
package com.evdeza.xchat_core.websocket.bean.msg;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class WinnerItem implements MultiItemEntity {

    public static final int TYPE_DEFAULT          = 0;

    public static final int TYPE_BG_ALPHA_WHITE   = 1;

    public static final int TYPE_BG_PURPLE        = 2;

    public static final int TYPE_BG_ORANGE        = 3;

    public static final int TYPE_BG_PINK        = 4;

    public int order;

    public WinnerBean winner;

    public WinnerItem(WinnerBean winner, int order, int type) {
        this.order = order;
        this.winner = winner;
        // Runs after the field initializer for type, so the passed value replaces TYPE_DEFAULT.
        this.type = type;
    }

    /**
     * 0 默认
     */
    public int type = TYPE_DEFAULT;

    @Override
    public int getItemType() {
        // Only order 1 looks at type: 0 gives 2, 1 gives 3, 2 gives 4; order 1 with any other type
        // falls through to the parity rule and gives 1.
        if (order == 1) {
            if (type == TYPE_DEFAULT) {
                return TYPE_BG_PURPLE;
            } else if (type == TYPE_BG_ALPHA_WHITE) {
                return TYPE_BG_ORANGE;
            } else if (type == TYPE_BG_PURPLE) {
                return TYPE_BG_PINK;
            }
        }
        // Parity rule: order 4 gives TYPE_DEFAULT and order 3 gives TYPE_BG_ALPHA_WHITE; a
        // negative odd order leaves remainder -1, so it also gives 1.
        return order % 2 == 0 ? TYPE_DEFAULT : TYPE_BG_ALPHA_WHITE;
    }
}
