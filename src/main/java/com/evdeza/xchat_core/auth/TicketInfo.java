/*
 * Wraps the list of tickets returned for one access token; Ticket is the nested element type. Both
 * classes are Serializable so the whole object can be persisted.
 */
package com.evdeza.xchat_core.auth;

import java.io.Serializable;
import java.util.List;

/**
 * oauth/ticket 返回的票据；一个 access_token 可换得多个 ticket，请求时用第一个。由 DemoCache 持久化。
 */
public class TicketInfo implements Serializable {

    /**
     * Null until it is set, and may be empty, so callers must check before reading the first
     * element.
     */
    private List<Ticket> tickets;

    public List<Ticket> getTickets() {
        return tickets;
    }

    public void setTickets(List<Ticket> tickets) {
        this.tickets = tickets;
    }

    /**
     * Holds the single ticket string that is sent with requests.
     */
    public static class Ticket implements Serializable {
        private String ticket;

        public String getTicket() {
            return ticket;
        }

        public void setTicket(String ticket) {
            this.ticket = ticket;
        }
    }
}
