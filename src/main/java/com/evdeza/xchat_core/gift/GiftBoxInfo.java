/*
 * Holds a gift list and explanation content given both as a URL and as HTML, with plain getters
 * and setters; every field is null until set.
 */
package com.evdeza.xchat_core.gift;

import java.util.List;

public class GiftBoxInfo {

    private String explainUrl;
    private List<GiftInfo> list;
    private String explainHtml;

    public String getExplainUrl() {
        return explainUrl;
    }

    public void setExplainUrl(String explainUrl) {
        this.explainUrl = explainUrl;
    }

    public List<GiftInfo> getList() {
        return list;
    }

    public void setList(List<GiftInfo> list) {
        this.list = list;
    }

    public String getExplainHtml() {
        return explainHtml;
    }

    public void setExplainHtml(String explainHtml) {
        this.explainHtml = explainHtml;
    }
}
