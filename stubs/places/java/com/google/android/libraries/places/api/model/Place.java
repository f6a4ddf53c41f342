/*
 * Stand-in for: Google Places SDK (com.google.android.libraries.places:places), which no registry
 * here serves. A chosen place, with only what the app reads: its name.
 */
package com.google.android.libraries.places.api.model;

public class Place {

    private final String name;

    public Place(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
