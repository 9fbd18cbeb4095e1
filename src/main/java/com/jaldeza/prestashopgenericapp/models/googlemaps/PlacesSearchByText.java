/*
 * Top of the find-place response: a status plus the candidate array, whose coordinates are read as
 * candidates[i].getGeometry().getLocation().
 */
package com.jaldeza.prestashopgenericapp.models.googlemaps;

/** Google find-place response. */
public class PlacesSearchByText {
    private String status;
    private PlaceCandidate[] candidates;

    public String getStatus() {
        return status;
    }

    public PlaceCandidate[] getCandidates() {
        return candidates;
    }
}
