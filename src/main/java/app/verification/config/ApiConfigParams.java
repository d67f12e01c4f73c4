/*
 * Holds API-integration settings and checks them: validateRequired records a blank publisherId, a
 * blank apiKey or a non-positive recommendationCount in the inherited errors builder, and
 * validateOptional records a blank placementName or sourceType in warnings. Each method returns
 * true only when its builder is empty.
 */
package app.verification.config;

import android.text.TextUtils;

public class ApiConfigParams extends PublisherConfigParams {

    public String publisherId;
    public String apiKey;
    public int recommendationCount;
    public String sourceType;
    public String placementName;

    public ApiConfigParams(String publisherId, String apiKey, String placement, int recCount, String sourceType){
        this.publisherId = publisherId;
        this.apiKey = apiKey;
        placementName = placement;
        recommendationCount = recCount;
        this.sourceType = sourceType;
    }

    @Override
    public boolean validateRequired() {
        // Each failed check adds a ", " separator only when something is already recorded, so a
        // blank publisherId and apiKey give "publisherId, apiKey".
        if (TextUtils.isEmpty(publisherId)) {
            if (errors.length() > 0) {
                errors.append(", ");
            }
            errors.append("publisherId");
        }

        if (TextUtils.isEmpty(apiKey)) {
            if (errors.length() > 0) {
                errors.append(", ");
            }
            errors.append("apiKey");
        }

        // Zero counts as missing as well as negative values, so a recCount of 0 adds
        // "recommendationCount".
        if (recommendationCount <= 0) {
            if (errors.length() > 0) {
                errors.append(", ");
            }
            errors.append("recommendationCount");
        }

        // The result reads the whole builder, so names left by an earlier call also make it false.
        return !hasErrors();
    }

    @Override
    public boolean validateOptional() {
        if (TextUtils.isEmpty(placementName)) {
            if (warnings.length() > 0) {
                warnings.append(", ");
            }
            warnings.append("placementName");
        }

        if (TextUtils.isEmpty(sourceType)) {
            if (warnings.length() > 0) {
                warnings.append(", ");
            }
            warnings.append("sourceType");
        }

        return !hasWarnings();
    }


    @Override
    public String toString() {
        return String.format("PublisherConfigParams_API | publisherId = %s, apiKey = %s, placementName = %s, recommendationCount = %s, sourceType = %s",
                publisherId, apiKey, placementName, recommendationCount, sourceType
        );
    }
}
