/*
 * Realm-backed, serializable photo entry that pairs a photo id with its address.
 */
package com.evdeza.xchat_core.user.bean;

import java.io.Serializable;

import io.realm.RealmObject;

/**
 * 用户相册里的一张照片（UserInfo.privatePhoto 的一项）。pid 用来删除（photo/delPhoto）。
 */
public class UserPhoto extends RealmObject implements Serializable {

    private long pid;
    private String photoUrl;

    /**
     * Realm needs a public no-argument constructor to build instances when it reads stored
     * objects.
     */
    public UserPhoto() {
    }

    /**
     * Convenience constructor that sets both fields in one call.
     */
    public UserPhoto(long pid, String photoUrl) {
        this.pid = pid;
        this.photoUrl = photoUrl;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
