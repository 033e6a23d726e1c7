/*
 * Callback that receives the KeyInfo of a completed key purchase.
 */
package com.evdeza.papa.avroom.treasurebox;

import android.support.annotation.NonNull;

import com.evdeza.xchat_core.room.bean.KeyInfo;

interface BuySuccessListener {
    void onBuySuccess(@NonNull KeyInfo info);
}
