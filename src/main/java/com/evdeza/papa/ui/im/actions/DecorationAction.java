/*
 * Chat-panel action with a decoration icon and label; a tap opens the shopping mall activity for
 * the session account, passing action code 2.
 */
package com.evdeza.papa.ui.im.actions;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.evdeza.papa.R;
import com.evdeza.papa.market.activity.ShoppingMallActivity;

public class DecorationAction extends BaseAction {

    public DecorationAction() {
        super(R.drawable.icon_decoration_action, R.string.decoration_action);
    }

    @Override
    public void onClick() {
        ShoppingMallActivity.startWithAction(getActivity(), getAccount(), 2);
    }
}
