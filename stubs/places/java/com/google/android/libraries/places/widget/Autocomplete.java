/*
 * Stand-in for: Google Places SDK's Autocomplete (com.google.android.libraries.places:places), which
 * no registry here serves. Reads the place-picker result: the place named in the result intent's
 * "place_name" extra, and the status under "status" (a failed pick).
 */
package com.google.android.libraries.places.widget;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;

public final class Autocomplete {

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent intent) {
        return new Place(intent.getStringExtra("place_name"));
    }

    public static Status getStatusFromIntent(Intent intent) {
        Status status = intent == null ? null : intent.getParcelableExtra("status");
        return status != null ? status : new Status(CommonStatusCodes.ERROR);
    }
}
