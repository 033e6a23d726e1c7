/*
 * Lombok @Data generates the accessors, equals and hashCode for a list of service entries, each
 * pairing an int type with a String account id.
 */
package com.evdeza.xchat_core.family.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * family/customservice 的返回：家族客服账号。type 1 的一项是私聊客服，uid 为它的云信账号。
 */
@Data
public class FamilyCustomServiceInfo implements Serializable {

    private List<ServicesBean> services;

    @Data
    public static class ServicesBean implements Serializable {
        private int type;
        private String uid;
    }
}
