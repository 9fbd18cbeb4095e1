/*
 * Customer title choice that pairs an id with the label to display; both fields have getters only.
 */
package com.jaldeza.prestashopgenericapp.models.SignUp;

/** A selectable customer title. */
public class Titles {
    private String id;
    private String label;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
