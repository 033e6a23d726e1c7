/*
 * Id and display name of one noble privilege, with plain accessors and a readable toString.
 */
package com.evdeza.xchat_core.noble;

import java.io.Serializable;

/**
 * 一项贵族特权，来自初始化接口的 rights 列表。树里还没有读它的地方。
 */
public class NobleRight implements Serializable {

    /**
     * Stays 0 until setId is called.
     */
    private int id;

    /**
     * 特权名称
     */
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "NobleRight{id=" + id + ", name='" + name + "'}";
    }
}
