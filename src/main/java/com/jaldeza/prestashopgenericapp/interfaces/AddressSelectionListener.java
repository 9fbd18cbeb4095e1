/*
 * Callback that receives the picked address only as its displayed text, not as an id.
 */
package com.jaldeza.prestashopgenericapp.interfaces;

/** Told which shipping address the customer picked, as its displayed text. */
public interface AddressSelectionListener {
    void onAddressSelected(String addressText);
}
