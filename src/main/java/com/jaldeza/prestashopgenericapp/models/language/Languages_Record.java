/*
 * Holds two strings behind getters only; nothing here assigns them, so both read null until they
 * are filled from outside.
 */
package com.jaldeza.prestashopgenericapp.models.language;

/** A store language and the timestamp of its texts. */
public class Languages_Record {
    private String iso_code;
    private String timestamp;

    public String getIso_code() {
        return iso_code;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
