/*
 * Holds a tax rate and its tips text, and Lombok supplies the setters, equals and hashCode.
 */
package com.evdeza.xchat_core.initial.bean;

import lombok.Data;

@Data
public class TaxInfo {
    private double rate;
    private String tips;

    public double getRate() {
        return rate;
    }

    public String getTips() {
        return tips;
    }
}
