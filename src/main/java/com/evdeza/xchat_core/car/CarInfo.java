/*
 * Holds one car item as both a Gson-parsed server record and a Realm model. Each of its twelve
 * fields is read and written through a realmGet$/realmSet$ pair, so a Realm proxy subclass can
 * replace the backing storage. The public getters and setters, equals, hashCode and toString all
 * go through those accessors rather than the fields. The status constants 0 to 3 say whether the
 * user can use the car, and the constructor seeds defaults before any data arrives.
 */
package com.evdeza.xchat_core.car;

import com.google.gson.annotations.SerializedName;

import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;
import io.realm.com_evdeza_xchat_core_car_CarInfoRealmProxyInterface;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class  CarInfo extends RealmObject implements com_evdeza_xchat_core_car_CarInfoRealmProxyInterface,Serializable{

    /**
     * Map key that toMap writes the car name under.
     */
    public static final String CAR_NAME = "carName";

    /**
     * 不可用状态
     */
    public static final int STATUS_INVALID = 0;
    /**
     * 下架状态
     */
    public static final int STATUS_OFF_SHELF = 1;
    /**
     * 过期状态
     */
    public static final int STATUS_OUT_OF_DATE = 2;
    /**
     * 用户可使用
     */
    public static final int STATUS_USER_CAN_USE = 3;
    /*** 座驾ID*/
    @SerializedName("id")
    private int carId;
    /*** 座驾名称*/
    private String name;
    /*** 座驾图标地址*/
    private String pic;
    /*** 座驾效果地址*/
    @SerializedName("effect")
    private String effect;
    /*** 座驾续费价格*/
    private long renewPrice;
    /*** 座驾购买价格*/
    private long price;
    /*** 是否使用中*/
    private byte using;
    /*** 剩余使用时间*/
    @SerializedName("expireDate")
    private int remainingDay;
    /*** 座驾使用期限，以天为单位*/
    private int days;
    /*** 所属贵族ID*/
    private int nobleId;
    /*** 标记是否为赠送的车*/
    private boolean isGive;
    /*** 当前座驾的状态 0 用户不可用， 1下架 2 过期  3 用户可用*/
    public int status;

    public boolean isGive() {
        return realmGet$isGive();
    }

    public void setGive(boolean give) {
        realmSet$isGive(give);
    }

    /**
     * When this instance is a Realm proxy, its object context is injected first so the default
     * writes below go through it. remainingDay and days start at -1 rather than 0, and status
     * starts at STATUS_INVALID (0), so a car never filled in reads as not usable.
     */
    public CarInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$remainingDay(-1);
        realmSet$days(-1);
        realmSet$status(STATUS_INVALID);
    }

    public int getCarId() {
        return realmGet$carId();
    }

    public void setCarId(int carId) {
        realmSet$carId(carId);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getPic() {
        return realmGet$pic();
    }

    public void setPic(String pic) {
        realmSet$pic(pic);
    }

    public String getEffect() {
        return realmGet$effect();
    }

    public void setEffect(String effect) {
        realmSet$effect(effect);
    }

    public long getPrice() {
        return realmGet$price();
    }

    public void setPrice(long price) {
        realmSet$price(price);
    }

    /**
     * The flag is stored as a byte and only the value 1 counts as in use, so 0, 2 or any other
     * byte returns false.
     */
    public boolean isUsing() {
        return realmGet$using() == 1;
    }

    public void setUsing(byte using) {
        realmSet$using(using);
    }

    public int getRemainingDay() {
        return realmGet$remainingDay();
    }

    public void setRemainingDay(int remainingDay) {
        realmSet$remainingDay(remainingDay);
    }

    /**
     * @see {@link CarInfo#days}
     */
    public int getDays() {
        return realmGet$days();
    }

    /**
     * @see {@link CarInfo#days}
     */
    public void setDays(int days) {
        realmSet$days(days);
    }

    public int getNobleId() {
        return realmGet$nobleId();
    }

    public void setNobleId(int nobleId) {
        realmSet$nobleId(nobleId);
    }

    /**
     * Holds one of STATUS_INVALID through STATUS_USER_CAN_USE (0 to 3). The field is public, so
     * code can also write it directly without this setter pair.
     */
    public int getStatus() {
        return realmGet$status();
    }

    public void setStatus(int status) {
        realmSet$status(status);
    }

    public long getRenewPrice() {
        return realmGet$renewPrice();
    }

    public void setRenewPrice(long renewPrice) {
        realmSet$renewPrice(renewPrice);
    }

    /**
     * Two cars are equal when their carId values match, whatever their other fields hold. The
     * getClass check means a proxy subclass and a plain CarInfo with the same id are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CarInfo carInfo = (CarInfo) o;
        return realmGet$carId() == carInfo.realmGet$carId();
    }

    @Override
    public int hashCode() {
        return realmGet$carId();
    }

    @Override
    public String toString() {
        // isGive is not included in this text.
        return "CarInfo{" + "carId=" + realmGet$carId() + ", name='" + realmGet$name() + '\'' + ", pic='" + realmGet$pic() + '\'' + ", effect='" + realmGet$effect() + '\'' + ", renewPrice=" + realmGet$renewPrice() + ", price=" + realmGet$price() + ", using=" + realmGet$using() + ", remainingDay=" + realmGet$remainingDay() + ", days=" + realmGet$days() + ", nobleId=" + realmGet$nobleId() + ", status=" + realmGet$status() + '}';
    }

    /**
     * Reads the name from the carInfo argument, not from this instance. A null map is replaced
     * with a new HashMap. An existing map is changed in place and returned, and any earlier
     * carName entry is overwritten.
     */
    public Map<String, Object> toMap(Map<String, Object> map, CarInfo carInfo) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(CAR_NAME, carInfo.getName());
        return map;
    }

    /**
     * These plain accessors read and write the backing fields directly; a proxy subclass may
     * override them.
     */
    @Override
    public int realmGet$carId() {
        return carId;
    }

    @Override
    public int realmGet$days() {
        return days;
    }

    @Override
    public String realmGet$effect() {
        return effect;
    }

    @Override
    public boolean realmGet$isGive() {
        return isGive;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public int realmGet$nobleId() {
        return nobleId;
    }

    @Override
    public String realmGet$pic() {
        return pic;
    }

    @Override
    public long realmGet$price() {
        return price;
    }

    @Override
    public int realmGet$remainingDay() {
        return remainingDay;
    }

    @Override
    public long realmGet$renewPrice() {
        return renewPrice;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public byte realmGet$using() {
        return using;
    }

    @Override
    public void realmSet$carId(int carId) {
        this.carId = carId;
    }

    @Override
    public void realmSet$days(int days) {
        this.days = days;
    }

    @Override
    public void realmSet$effect(String effect) {
        this.effect = effect;
    }

    @Override
    public void realmSet$isGive(boolean isGive) {
        this.isGive = isGive;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$nobleId(int nobleId) {
        this.nobleId = nobleId;
    }

    @Override
    public void realmSet$pic(String pic) {
        this.pic = pic;
    }

    @Override
    public void realmSet$price(long price) {
        this.price = price;
    }

    @Override
    public void realmSet$remainingDay(int remainingDay) {
        this.remainingDay = remainingDay;
    }

    @Override
    public void realmSet$renewPrice(long renewPrice) {
        this.renewPrice = renewPrice;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }

    @Override
    public void realmSet$using(byte using) {
        this.using = using;
    }

}
