/*
 * Generic message envelope holding a two-level type code, first and second, plus a payload of any
 * type. Equality compares all three fields, and null data equals only null data. hashCode is
 * derived from the same fields, so equal envelopes hash alike and work as map keys or set entries.
 */
package com.evdeza.xchat_core.bean;

/**
 * 协议基类
 */
public class BaseProtocol<T> {
    /**
     * 一级消息
     */
    protected int first;
    /**
     * 二级消息
     */
    protected int second;

    protected T data;

    /**
     * Leaves both codes at 0 and data null until the setters are called.
     */
    public BaseProtocol(){

    }

    public BaseProtocol(int first, int second, T data){
        this.first = first;
        this.second = second;
        this.data = data;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // Uses instanceof, so a subclass instance can equal a plain BaseProtocol with the same
        // fields, and the raw cast ignores T.
        if (!(o instanceof BaseProtocol)) return false;

        BaseProtocol that = (BaseProtocol) o;

        if (getFirst() != that.getFirst()) return false;
        if (getSecond() != that.getSecond()) return false;
        // Payload comparison delegates to the data type's own equals.
        return getData() != null ? getData().equals(that.getData()) : that.getData() == null;
    }

    @Override
    public int hashCode() {
        int result = getFirst();
        result = 31 * result + getSecond();
        // Example: first 1, second 2 and null data give 31*1+2 = 33, then 31*33+0 = 1023.
        result = 31 * result + (getData() != null ? getData().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "BaseProtocol{" +
                "first=" + first +
                ", second=" + second +
                ", data='" + data + '\'' +
                '}';
    }
}
