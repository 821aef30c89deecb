/*
 * Holds one category stage name, shown as a list row.
 */
package com.meldabex.contacts;

public class category_stage_page_contact {
    public String name;
}
