/*
 * Plain mutable bean for one gift. Every field is private with a matching getter and setter and no
 * logic, so values are whatever Gson or the caller last wrote. Gift-box and backpack fields share
 * this class and stay at Java defaults (0, null, false) on entries that do not carry them.
 */
package com.evdeza.xchat_core.gift;

import java.io.Serializable;

/**
 * 一个礼物（gift/listV2、backpack/listUserBackpack、gift/box、gift/seal/list 的列表项，也放在送礼
 * 结果和礼物消息里）。礼盒列表的项另有 giftBox* 和 containerId；背包的项用 count 表示剩余个数。
 * 以 Gson 读写（接口返回和 DemoCache 的缓存），字段名即 JSON 的键。
 */
public class GiftInfo implements Serializable {

    private int giftId;
    /**
     * 2 普通礼物（房间礼物面板只列这一类），4 豆荚礼物（价格以豆荚计）
     */
    private int giftType;
    private String giftName;
    private int goldPrice;
    private String giftUrl;
    private String picUrl;
    /**
     * 有全屏 SVGA 特效时为 true，特效地址在 vggUrl
     */
    private boolean hasVggPic;
    private String vggUrl;
    /**
     * 角标图（如“新”“限时”）
     */
    private String tagUrl;
    /**
     * Gson binds by field name, so the JSON key is isNobleGift; renaming the field would change
     * the key even though the accessors drop the prefix.
     */
    private boolean isNobleGift;
    /**
     * 贵族礼物要求的贵族等级，0 表示不限
     */
    private int level;
    /**
     * 送出后获得的魔豆数
     */
    private int magicBeanNum;
    /**
     * 背包中的剩余个数
     */
    private int count;

    // 礼盒
    private long giftBoxId;
    /**
     * Filled only on gift-box entries; elsewhere it stays 0, the long default.
     */
    private long containerId;
    private String giftBoxName;
    private String giftBoxBgUrl;
    private String giftBoxOpenUrl;
    private String giftBoxVggUrl;

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getGoldPrice() {
        return goldPrice;
    }

    public void setGoldPrice(int goldPrice) {
        this.goldPrice = goldPrice;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * hasVggPic and vggUrl are set independently and nothing here keeps them consistent, so check
     * the flag before using the URL.
     */
    public boolean isHasVggPic() {
        return hasVggPic;
    }

    public void setHasVggPic(boolean hasVggPic) {
        this.hasVggPic = hasVggPic;
    }

    public String getVggUrl() {
        return vggUrl;
    }

    public void setVggUrl(String vggUrl) {
        this.vggUrl = vggUrl;
    }

    public String getTagUrl() {
        return tagUrl;
    }

    public void setTagUrl(String tagUrl) {
        this.tagUrl = tagUrl;
    }

    /**
     * The accessor pair is named as if the property were nobleGift; Gson ignores accessors and
     * reads the field directly.
     */
    public boolean isNobleGift() {
        return isNobleGift;
    }

    public void setNobleGift(boolean nobleGift) {
        isNobleGift = nobleGift;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMagicBeanNum() {
        return magicBeanNum;
    }

    public void setMagicBeanNum(int magicBeanNum) {
        this.magicBeanNum = magicBeanNum;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Zero when the entry is not a gift box, since nothing here sets a default.
     */
    public long getGiftBoxId() {
        return giftBoxId;
    }

    public void setGiftBoxId(long giftBoxId) {
        this.giftBoxId = giftBoxId;
    }

    public long getContainerId() {
        return containerId;
    }

    public void setContainerId(long containerId) {
        this.containerId = containerId;
    }

    public String getGiftBoxName() {
        return giftBoxName;
    }

    public void setGiftBoxName(String giftBoxName) {
        this.giftBoxName = giftBoxName;
    }

    public String getGiftBoxBgUrl() {
        return giftBoxBgUrl;
    }

    public void setGiftBoxBgUrl(String giftBoxBgUrl) {
        this.giftBoxBgUrl = giftBoxBgUrl;
    }

    public String getGiftBoxOpenUrl() {
        return giftBoxOpenUrl;
    }

    public void setGiftBoxOpenUrl(String giftBoxOpenUrl) {
        this.giftBoxOpenUrl = giftBoxOpenUrl;
    }

    public String getGiftBoxVggUrl() {
        return giftBoxVggUrl;
    }

    public void setGiftBoxVggUrl(String giftBoxVggUrl) {
        this.giftBoxVggUrl = giftBoxVggUrl;
    }
}
