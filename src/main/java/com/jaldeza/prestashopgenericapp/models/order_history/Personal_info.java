/*
 * Holds the customer's names, a gender string and the selectable Titles exactly as received;
 * titles may be null, and nothing here checks that gender matches an entry of titles.
 */
package com.jaldeza.prestashopgenericapp.models.order_history;

import com.jaldeza.prestashopgenericapp.models.SignUp.Titles;

/** The customer's name, title and the selectable titles. */
public class Personal_info {
    private String firstname;
    private String lastname;
    private String gender;
    private Titles[] titles;

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getGender() {
        return gender;
    }

    public Titles[] getTitles() {
        return titles;
    }
}
