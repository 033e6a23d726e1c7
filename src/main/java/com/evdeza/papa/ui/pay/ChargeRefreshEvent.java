/*
 * Empty marker that ChargeActivity posts on EventBus when a charge succeeds, fails or times out.
 */
package com.evdeza.papa.ui.pay;

public class ChargeRefreshEvent {
}
