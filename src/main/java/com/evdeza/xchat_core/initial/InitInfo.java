/*
 * Holds the startup configuration the server returns, filled from JSON by Gson and passed whole
 * from InitPresenter to the view. Most fields are plain values or nested beans; the presenter
 * reads the splash, exchange rate, both box icon URLs, contact and pages, and writes several of
 * them to SharedPreferenceUtils or DemoCache. Implementing Serializable lets the whole object be
 * passed as a serialized value.
 */
package com.evdeza.xchat_core.initial;

import com.google.gson.annotations.SerializedName;
import com.evdeza.xchat_core.initial.bean.Contact;
import com.evdeza.xchat_core.initial.bean.WebPage;
import com.evdeza.xchat_core.noble.NobleRight;

import java.io.Serializable;
import java.util.List;

public class InitInfo implements Serializable {
    private FaceComponent faceJson;
    /**
     * The presenter calls onInitSuccess only when this is non-null, so a response without splash
     * data never reaches the view.
     */
    private SplashComponent splashVo;
    private List<NobleRight> rights;
    /**
     * Gson fills this field from the JSON key nobleZip, so the field can be renamed freely but the
     * annotation value must keep matching the server key.
     */
    @SerializedName("nobleZip")
    private NobleResourceComponent nobleResource;

    /**
     * Defaults to 0.0 when the key is absent; the presenter treats 0 as no value and keeps the
     * previously stored rate.
     */
    private double exchangeGoldRate;

    /**
     * Null or empty values are not written to preferences, so the last stored URL stays in use.
     */
    private String openBoxIconUrl;
    private String newOpenBoxIconUrl;

    /**
     * Primitive int, so a missing key reads as 0 rather than null.
     */
    private int tabbar;

    /**
     * Cached through DemoCache only when non-null.
     */
    private Contact contact;

    /**
     * Cached through DemoCache only when non-null.
     */
    private WebPage pages;

    private String secretaryId;


    public FaceComponent getFaceJson() {
        return faceJson;
    }

    public void setFaceJson(FaceComponent faceJson) {
        this.faceJson = faceJson;
    }

    public SplashComponent getSplashVo() {
        return splashVo;
    }

    public void setSplashVo(SplashComponent splashVo) {
        this.splashVo = splashVo;
    }

    public List<NobleRight> getRights() {
        return rights;
    }

    public void setRights(List<NobleRight> rights) {
        this.rights = rights;
    }

    public NobleResourceComponent getNobleResource() {
        return nobleResource;
    }

    public void setNobleResource(NobleResourceComponent nobleResource) {
        this.nobleResource = nobleResource;
    }

    public double getExchangeGoldRate() {
        return exchangeGoldRate;
    }

    public void setExchangeGoldRate(double exchangeGoldRate) {
        this.exchangeGoldRate = exchangeGoldRate;
    }

    public String getOpenBoxIconUrl() {
        return openBoxIconUrl;
    }

    public void setOpenBoxIconUrl(String openBoxIconUrl) {
        this.openBoxIconUrl = openBoxIconUrl;
    }

    public String getNewOpenBoxIconUrl() {
        return newOpenBoxIconUrl;
    }

    public void setNewOpenBoxIconUrl(String newOpenBoxIconUrl) {
        this.newOpenBoxIconUrl = newOpenBoxIconUrl;
    }

    public int getTabbar() {
        return tabbar;
    }

    public void setTabbar(int tabbar) {
        this.tabbar = tabbar;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public WebPage getPages() {
        return pages;
    }

    public void setPages(WebPage pages) {
        this.pages = pages;
    }

    public String getSecretaryId() {
        return secretaryId;
    }

    public void setSecretaryId(String secretaryId) {
        this.secretaryId = secretaryId;
    }

    @Override
    public String toString() {
        return "InitInfo{" +
                "faceJson=" + faceJson +
                ", splashVo=" + splashVo +
                ", rights=" + rights +
                ", nobleResource=" + nobleResource +
                ", exchangeGoldRate=" + exchangeGoldRate +
                '}';
    }
}
