// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.RequestConfiguration): settings for every request.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class RequestConfiguration {
    private final int tagForChildDirectedTreatment;
    private final List<String> testDeviceIds;
    private final String maxAdContentRating;

    private RequestConfiguration(Builder builder) {
        this.tagForChildDirectedTreatment = builder.tagForChildDirectedTreatment;
        this.testDeviceIds = new ArrayList<>(builder.testDeviceIds);
        this.maxAdContentRating = builder.maxAdContentRating;
    }

    /** "" while no rating was set. */
    public String getMaxAdContentRating() {
        return maxAdContentRating;
    }

    public Builder toBuilder() {
        return new Builder()
                .setTagForChildDirectedTreatment(tagForChildDirectedTreatment)
                .setTestDeviceIds(testDeviceIds)
                .setMaxAdContentRating(maxAdContentRating);
    }

    public static class Builder {
        /** -1: not specified. */
        private int tagForChildDirectedTreatment = -1;
        private final List<String> testDeviceIds = new ArrayList<>();
        private String maxAdContentRating = "";

        public Builder setTagForChildDirectedTreatment(int tag) {
            this.tagForChildDirectedTreatment = tag;
            return this;
        }

        public Builder setTestDeviceIds(List<String> ids) {
            testDeviceIds.clear();
            if (ids != null) {
                testDeviceIds.addAll(ids);
            }
            return this;
        }

        public Builder setMaxAdContentRating(String rating) {
            // Any string, null included, is stored as given. The SDK's builder accepts only the
            // known ratings and treats null as unspecified.
            this.maxAdContentRating = rating;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(this);
        }
    }
}
