/*
 * Immutable suggestion: the constructor sets the final placeId and description, and neither can
 * change afterwards.
 */
package com.jaldeza.prestashopgenericapp.models.googlemaps;

/** A place suggestion from Google place autocomplete. */
public class Places {
    private final String placeId;
    private final String description;

    public Places(String placeId, String description) {
        this.placeId = placeId;
        this.description = description;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getDescription() {
        return description;
    }
}
