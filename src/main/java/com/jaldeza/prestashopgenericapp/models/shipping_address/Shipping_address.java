/*
 * Holds one saved address as twelve strings with getters only. Even id_shipping_address, mobile_no
 * and pincode are text, so leading zeros survive and no number parsing happens here. There is no
 * constructor or setter, so every value comes from outside the class.
 */
package com.jaldeza.prestashopgenericapp.models.shipping_address;

/** One saved shipping address of the customer. */
public class Shipping_address {
    private String id_shipping_address;
    private String first_name;
    private String last_name;
    private String alias;
    private String company;
    private String mobile_no;
    private String address_line1;
    /**
     * Nothing here checks that any field is filled; a missing address_line2 or company reads as
     * null.
     */
    private String address_line2;
    private String city;
    private String state;
    private String country;
    private String pincode;

    public String getId_shipping_address() {
        return id_shipping_address;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getAlias() {
        return alias;
    }

    public String getCompany() {
        return company;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public String getAddress_line1() {
        return address_line1;
    }

    public String getAddress_line2() {
        return address_line2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getPincode() {
        return pincode;
    }
}
