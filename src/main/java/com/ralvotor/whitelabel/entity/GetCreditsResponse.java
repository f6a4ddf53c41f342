/*
 * Builds the nested Data and Credits objects right away, passing null down when a level is
 * missing. This is why getData().getCredits().getTotalPoints() can be chained without null checks.
 */
package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/**
 * Answer of the SSO credits API: {status, data: {credits: {totalPoints}}}. A missing part reads
 * as a false status or zero points.
 */
public class GetCreditsResponse {

    private final boolean status;
    private final Data data;

    public GetCreditsResponse(JSONObject response) {
        status = response != null && response.optBoolean("status");
        data = new Data(response == null ? null : response.optJSONObject("data"));
    }

    public boolean isStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private final Credits credits;

        Data(JSONObject data) {
            credits = new Credits(data == null ? null : data.optJSONObject("credits"));
        }

        public Credits getCredits() {
            return credits;
        }
    }

    public static class Credits {
        private final int totalPoints;

        Credits(JSONObject credits) {
            // optInt gives 0 when the key is missing or not a number. For example, {"credits": {}}
            // gives 0 points.
            totalPoints = credits == null ? 0 : credits.optInt("totalPoints");
        }

        public int getTotalPoints() {
            return totalPoints;
        }
    }
}
