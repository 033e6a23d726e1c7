/*
 * Tells listeners that something changed about the current user's own family, with type holding
 * one of the constants below. FamilyModel reloads the family for every such event, and types 9 to
 * 12 also make it post a funds-update event.
 */
package com.evdeza.xchat_core.family.event;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 我的家族
 */
@Data
@Accessors(chain = true)
public class FamilyMineEvent {
    public final static int FAMILY_CREATED = 1;
    public final static int FAMILY_JOINED = 2;
    public final static int FAMILY_QUITED = 3;
    public final static int FAMILY_KICKED = 4;
    public final static int FAMILY_DISMISSED = 5;
    public final static int FAMILY_GROUP_IN = 6;
    public final static int FAMILY_GROUP_OUT = 7;
    public final static int FAMILY_AND_GROUP_ALL_IN = 8;
    public final static int FAMILY_CURRENCY_SYSTEM_AWARD = 9;
    public final static int FAMILY_CURRENCY_SYSTEM_DISCOUNT = 10;
    public final static int FAMILY_CURRENCY_TRADE = 11;
    public final static int FAMILY_CURRENCY_DONATE = 12;

    private String familyId;
    /**
     * Defaults to 0, which matches none of the constants.
     */
    private int type;

}
