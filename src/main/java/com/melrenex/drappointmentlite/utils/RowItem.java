/*
 * Holds one suggested doctor as six read-only values, taken from a JSON object when it is built,
 * and hands them out through getters for the drop-down rows.
 */
package com.melrenex.drappointmentlite.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the suggested-doctors drop-down, read from an object of
 * CPersistData.getAllSuggestedNearByDoctors; rowId is the object's position in that list.
 */
public class RowItem {

    private final String name, address, category, distance, rating;
    private final int rowId;

    /**
     * Each getString and getInt throws JSONException when its key is missing. An object lacking
     * any of the six keys therefore yields no row, and the caller has to handle the exception.
     */
    public RowItem(JSONObject suggestedDoctor) throws JSONException {
        name = suggestedDoctor.getString("doctors_name");
        address = suggestedDoctor.getString("hospital_address");
        category = suggestedDoctor.getString("doctors_or_establishment_category");
        distance = suggestedDoctor.getString("distance");
        rating = suggestedDoctor.getString("rating");
        rowId = suggestedDoctor.getInt("rowId");
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCategory() {
        return category;
    }

    public String getDistance() {
        return distance;
    }

    public String getRating() {
        return rating;
    }

    public int getRowId() {
        return rowId;
    }
}
