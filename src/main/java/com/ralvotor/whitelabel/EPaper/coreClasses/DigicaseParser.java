package com.ralvotor.whitelabel.EPaper.coreClasses;

import org.json.JSONObject;

/**
 * Reads the digicase detail answer ({status, data}): success only with a true status and a data
 * object.
 */
public class DigicaseParser {
    private boolean success;
    private DigicaseEntity digicase;

    public DigicaseParser(JSONObject response) {
        // A null response, or one without a data object, fails without throwing, and getDigicase
        // is then null.
        JSONObject data = response == null ? null : response.optJSONObject("data");
        success = response != null && response.optBoolean("status") && data != null;
        if (success) {
            digicase = new DigicaseEntity(data);
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public DigicaseEntity getDigicase() {
        return digicase;
    }
}
