package com.evdeza.xchat_core.user.bean;

import com.google.gson.a.c;

import java.util.List;

public class MicUserHatGiftBean {
    /**
     * The annotation binds this field to the key "uid", so renaming the field leaves the key
     * unchanged.
     */
    @c(a = "uid")
    public long userId;
    @c(a = "imgs")
    public List<String> hatGiftList;
}
