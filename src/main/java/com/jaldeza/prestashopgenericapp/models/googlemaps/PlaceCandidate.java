/*
 * One matching place; its coordinates are reached through getGeometry().getLocation().
 */
package com.jaldeza.prestashopgenericapp.models.googlemaps;

/** A find-place candidate. */
public class PlaceCandidate {
    private Geometry geometry;

    public Geometry getGeometry() {
        return geometry;
    }
}
