/*
 * Wraps the customer's Shipping_address array; the getter returns that same array, or null if it
 * was never filled.
 */
package com.jaldeza.prestashopgenericapp.models.shipping_address;

/** Shipping addresses response. */
public class Main_Shipping_Address {
    private Shipping_address[] shipping_address;

    public Shipping_address[] getShipping_address() {
        return shipping_address;
    }
}
