/*
 * Holds one user's fields as strings, which the user list adapter reads.
 */
package com.meldabex.contacts;

public class user_list_contact {
    public String id, name, real_name, phone, address, city, level, type, location, valid;
}
