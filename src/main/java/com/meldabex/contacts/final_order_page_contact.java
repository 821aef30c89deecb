/*
 * Holds one order's fields as strings, which the final order list adapter reads.
 */
package com.meldabex.contacts;

public class final_order_page_contact {
    public String state, final_price, final_price_valid, date_time, time, id, pay_mode, pay_code, code, comision,
            visitor_accept, visitor_mode, bname, namec, cartb, note, day, receipt, valid, byrname;
}
