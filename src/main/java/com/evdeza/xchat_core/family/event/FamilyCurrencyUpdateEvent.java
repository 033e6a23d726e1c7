/*
 * Signals that family funds changed; FamilyModel posts it with currentMoney left at its 0.0
 * default.
 */
package com.evdeza.xchat_core.family.event;

import lombok.Data;

@Data
public class FamilyCurrencyUpdateEvent {
    private double currentMoney;

    public FamilyCurrencyUpdateEvent() {

    }
}
