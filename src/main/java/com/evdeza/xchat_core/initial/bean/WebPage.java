/*
 * Serializable holder of eight web page strings: rebate, contact, guide, rankings, room rank,
 * withdraw, PK room ranking and user protocol. Each field has a hand-written getter and setter
 * that store and return the value exactly as given, with no check for null or empty strings. None
 * of the values is parsed or combined anywhere in this class.
 */
package com.evdeza.xchat_core.initial.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class members, and
 * adding, removing or renaming a field changes it.
 */
public class WebPage implements Serializable {
    private String rebate;
    private String contact;
    private String guide;
    private String rankings;
    private String roomRank;
    private String withdraw;
    private String pkRoomRanking;
    private String userProtocol;                // 平台协议

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getGuide() {
        return guide;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public String getRankings() {
        return rankings;
    }

    public void setRankings(String rankings) {
        this.rankings = rankings;
    }

    public String getRoomRank() {
        return roomRank;
    }

    public void setRoomRank(String roomRank) {
        this.roomRank = roomRank;
    }

    public String getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(String withdraw) {
        this.withdraw = withdraw;
    }

    public String getUserProtocol() {
        return userProtocol;
    }

    public void setUserProtocol(String userProtocol) {
        this.userProtocol = userProtocol;
    }

    public String getPkRoomRanking() {
        return pkRoomRanking;
    }

    public void setPkRoomRanking(String pkRoomRanking) {
        this.pkRoomRanking = pkRoomRanking;
    }
}
