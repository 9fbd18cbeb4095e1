/*
 * Read-only coordinate pair kept as strings, so callers parse lat and lng before using them as
 * numbers.
 */
package com.jaldeza.prestashopgenericapp.models.googlemaps;

/** Latitude and longitude of a place, as strings. */
public class GeoLocation {
    private String lat;
    private String lng;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
