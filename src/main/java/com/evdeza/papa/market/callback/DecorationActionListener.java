package com.evdeza.papa.market.callback;

import com.evdeza.papa.market.adapter.DecorationItem;
import com.evdeza.xchat_core.market.bean.Decoration;

/**
 * What CarListFragment and HeadWearListFragment report to their host screen (set through
 * setListener): the car list reports its selected item through bindAdapter, the headwear list
 * through unbindAdapter; apply previews a decoration, remove is the renew action of an item.
 */
public interface DecorationActionListener {

    void bindAdapter(DecorationItem decorationItem);

    void unbindAdapter(DecorationItem decorationItem);

    void apply(Decoration decoration);

    void remove(Decoration decoration);
}
