/*
 * Wraps a place's location, the middle step between a candidate and its coordinates.
 */
package com.jaldeza.prestashopgenericapp.models.googlemaps;

/** Geometry of a place. */
public class Geometry {
    private GeoLocation location;

    public GeoLocation getLocation() {
        return location;
    }
}
