/*
 * Reply to purse with the wallet's magic bean count. Gson reads it from magic_bean_num_from_purse
 * or from its camelCase alternate.
 */
package com.evdeza.xchat_core.websocket.bean.msg;

import com.evdeza.xchat_core.websocket.bean.BaseAttachBean;
import com.google.gson.annotations.SerializedName;

/**
 * purse 的回复：钱包里的魔豆数。
 */
public class GetMagicBetsBean extends BaseAttachBean {

    @SerializedName(value = "magic_bean_num_from_purse", alternate = {"magicBeanNumFromPurse"})
    public int magicBeanNumFromPurse;
}
