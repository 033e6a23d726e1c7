/*
 * Carries a generated flag and a string value, each with a plain getter and setter.
 */
package com.evdeza.xchat_core.room.bean;

public class DragonBarInfo {

    private boolean isGen;
    private String value;

    public boolean isIsGen() {
        return isGen;
    }

    public void setIsGen(boolean isGen) {
        this.isGen = isGen;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
