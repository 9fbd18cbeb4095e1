/*
 * Wraps the Personal_info object of an order details reply; it is null when the reply lacked one.
 */
package com.jaldeza.prestashopgenericapp.models.order_history;

/** Order details response: the customer's personal info. */
public class Main_Order_History {
    private Personal_info personal_info;

    public Personal_info getPersonal_info() {
        return personal_info;
    }
}
