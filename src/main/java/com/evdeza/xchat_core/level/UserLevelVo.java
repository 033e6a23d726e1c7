/*
 * Carries one user's wealth and charm level data: running amounts, icon URLs, level names, groups
 * and sequence numbers. Every field has a conventional getter and setter plus a
 * realmGet$/realmSet$ pair, and both pairs read and write the same field, so a value written
 * through one pair is visible through the other. The class extends RealmObject so it can be stored
 * next to the user record, and it implements Serializable. No accessor validates or converts
 * anything; each one passes values through unchanged.
 */
package com.evdeza.xchat_core.level;

import java.io.Serializable;

import io.realm.RealmObject;

/**
 * 用户等级：财富（exper）和魅力（charm）的累计值、等级图标、等级名、分组和序号。
 * 随 UserInfo 一起存取，所以和 UserInfo 一样是 RealmObject，并带 realmGet$/realmSet$ 访问器
 * （UpdateUserAttachment 打包、解析用户资料时用它们）。
 */
public class UserLevelVo extends RealmObject implements Serializable {

    /**
     * Boxed Long, so an amount can be null when it was never supplied, unlike the two int sequence
     * fields, which default to 0.
     */
    private Long experAmount;
    private Long charmAmount;
    /**
     * The two URL fields are public while the amount, name and group fields are private, so
     * callers may bypass the accessors for these two and still read the same value.
     */
    public String experUrl;
    public String charmUrl;
    private String experLevelName;
    private String charmLevelName;
    /**
     * Group strings are kept as plain text; nothing in this class compares or parses them.
     */
    private String experLevelGrp;
    private String charmLevelGrp;
    /**
     * 财富等级序号（大厅发言等级按它判断）
     */
    public int experLevelSeq;
    /**
     * 魅力等级序号
     */
    public int charmLevelSeq;

    /**
     * May return null; unboxing the result into a primitive long without a check throws
     * NullPointerException.
     */
    public Long getExperAmount() {
        return experAmount;
    }

    public void setExperAmount(Long experAmount) {
        this.experAmount = experAmount;
    }

    public Long getCharmAmount() {
        return charmAmount;
    }

    public void setCharmAmount(Long charmAmount) {
        this.charmAmount = charmAmount;
    }

    public String getExperUrl() {
        return experUrl;
    }

    public void setExperUrl(String experUrl) {
        this.experUrl = experUrl;
    }

    public String getCharmUrl() {
        return charmUrl;
    }

    public void setCharmUrl(String charmUrl) {
        this.charmUrl = charmUrl;
    }

    public String getExperLevelName() {
        return experLevelName;
    }

    public void setExperLevelName(String experLevelName) {
        this.experLevelName = experLevelName;
    }

    public String getCharmLevelName() {
        return charmLevelName;
    }

    public void setCharmLevelName(String charmLevelName) {
        this.charmLevelName = charmLevelName;
    }

    public String getExperLevelGrp() {
        return experLevelGrp;
    }

    public void setExperLevelGrp(String experLevelGrp) {
        this.experLevelGrp = experLevelGrp;
    }

    public String getCharmLevelGrp() {
        return charmLevelGrp;
    }

    public void setCharmLevelGrp(String charmLevelGrp) {
        this.charmLevelGrp = charmLevelGrp;
    }

    /**
     * Returns 0 when no sequence was ever set, because the field is a primitive int.
     */
    public int getExperLevelSeq() {
        return experLevelSeq;
    }

    public void setExperLevelSeq(int experLevelSeq) {
        this.experLevelSeq = experLevelSeq;
    }

    public int getCharmLevelSeq() {
        return charmLevelSeq;
    }

    public void setCharmLevelSeq(int charmLevelSeq) {
        this.charmLevelSeq = charmLevelSeq;
    }

    // realmGet$/realmSet$：直接读写字段

    public Long realmGet$experAmount() {
        return experAmount;
    }

    /**
     * Like every setter here, this accepts null for the boxed amounts and applies no range check.
     */
    public void realmSet$experAmount(Long experAmount) {
        this.experAmount = experAmount;
    }

    public Long realmGet$charmAmount() {
        return charmAmount;
    }

    public void realmSet$charmAmount(Long charmAmount) {
        this.charmAmount = charmAmount;
    }

    public String realmGet$experUrl() {
        return experUrl;
    }

    public void realmSet$experUrl(String experUrl) {
        this.experUrl = experUrl;
    }

    public String realmGet$charmUrl() {
        return charmUrl;
    }

    public void realmSet$charmUrl(String charmUrl) {
        this.charmUrl = charmUrl;
    }

    public String realmGet$experLevelName() {
        return experLevelName;
    }

    public void realmSet$experLevelName(String experLevelName) {
        this.experLevelName = experLevelName;
    }

    public String realmGet$charmLevelName() {
        return charmLevelName;
    }

    public void realmSet$charmLevelName(String charmLevelName) {
        this.charmLevelName = charmLevelName;
    }

    public String realmGet$experLevelGrp() {
        return experLevelGrp;
    }

    public void realmSet$experLevelGrp(String experLevelGrp) {
        this.experLevelGrp = experLevelGrp;
    }

    public String realmGet$charmLevelGrp() {
        return charmLevelGrp;
    }

    public void realmSet$charmLevelGrp(String charmLevelGrp) {
        this.charmLevelGrp = charmLevelGrp;
    }

    public int realmGet$experLevelSeq() {
        return experLevelSeq;
    }

    public void realmSet$experLevelSeq(int experLevelSeq) {
        this.experLevelSeq = experLevelSeq;
    }

    public int realmGet$charmLevelSeq() {
        return charmLevelSeq;
    }

    public void realmSet$charmLevelSeq(int charmLevelSeq) {
        this.charmLevelSeq = charmLevelSeq;
    }

    @Override
    public String toString() {
        // Prints only the two sequence numbers and the two icon URLs; the amounts, names and
        // groups are left out of the log text.
        return "UserLevelVo{experLevelSeq=" + experLevelSeq + ", charmLevelSeq=" + charmLevelSeq
                + ", experUrl='" + experUrl + "', charmUrl='" + charmUrl + "'}";
    }
}
