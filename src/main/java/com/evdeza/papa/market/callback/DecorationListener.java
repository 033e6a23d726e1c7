/*
 * Callback contract for decoration items: on top of DecorationActionListener, it lets an adapter
 * item bind and unbind itself and apply or remove a Decoration.
 */
package com.evdeza.papa.market.callback;

import com.evdeza.papa.market.adapter.DecorationItem;
import com.evdeza.xchat_core.market.bean.Decoration;

public interface DecorationListener extends DecorationActionListener {

    void bindAdapter(DecorationItem decorationItem);

    void unbindAdapter(DecorationItem decorationItem);

    void apply(Decoration decoration);

    void remove(Decoration decoration);

}
