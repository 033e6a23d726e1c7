/*
 * Stand-in for the proxy interface that Realm's annotation processor generates for CarInfo (Realm is not served
 * here): the realmGet$/realmSet$ accessors that the class implements.
 */
package io.realm;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public interface com_evdeza_xchat_core_car_CarInfoRealmProxyInterface {
    int realmGet$carId();
    int realmGet$days();
    String realmGet$effect();
    boolean realmGet$isGive();
    String realmGet$name();
    int realmGet$nobleId();
    String realmGet$pic();
    long realmGet$price();
    int realmGet$remainingDay();
    long realmGet$renewPrice();
    int realmGet$status();
    byte realmGet$using();
    void realmSet$carId(int carId);
    void realmSet$days(int days);
    void realmSet$effect(String effect);
    void realmSet$isGive(boolean isGive);
    void realmSet$name(String name);
    void realmSet$nobleId(int nobleId);
    void realmSet$pic(String pic);
    void realmSet$price(long price);
    void realmSet$remainingDay(int remainingDay);
    void realmSet$renewPrice(long renewPrice);
    void realmSet$status(int status);
    void realmSet$using(byte using);
}
