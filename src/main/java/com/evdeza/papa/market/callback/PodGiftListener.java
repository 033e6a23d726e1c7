/*
 * Single callback through which a chosen PodGift is reported to its listener.
 */
package com.evdeza.papa.market.callback;

import com.evdeza.xchat_core.market.bean.PodGift;

public interface PodGiftListener {
    void onPodGiftSelected(PodGift podGift);
}
