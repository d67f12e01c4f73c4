/*
 * Holds standard-integration settings in which publisher is the single required field and mode,
 * placement, pageType and targetType are optional, recording missing names in the inherited errors
 * and warnings builders.
 */
package app.verification.config;

import android.text.TextUtils;

public class StdConfigParams extends PublisherConfigParams {

    public String publisher;
    public String mode;
    public String placement;
    public String pageType;
    public String targetType;

    public StdConfigParams(String publisher, String mode, String placement, String pageType, String targetType){
        this.publisher = publisher;
        this.mode = mode;
        this.placement = placement;
        this.pageType = pageType;
        this.targetType = targetType;
    }

    @Override
    public boolean validateRequired() {
        // Only null or empty counts as missing here, so the text "null" passes, unlike in
        // JsConfigParams.
        if (TextUtils.isEmpty(publisher)) {
            if (errors.length() > 0) {
                errors.append(", ");
            }
            errors.append("publisher");
        }

        return !hasErrors();
    }

    @Override
    public boolean validateOptional() {
        // Checks run in declaration order and each adds a ", " separator only after earlier text,
        // so missing mode and targetType give "mode, targetType".
        if (TextUtils.isEmpty(mode)) {
            if (warnings.length() > 0) {
                warnings.append(", ");
            }
            warnings.append("mode");
        }

        if (TextUtils.isEmpty(placement)) {
            if (warnings.length() > 0) {
                warnings.append(", ");
            }
            warnings.append("placement");
        }

        if (TextUtils.isEmpty(pageType)) {
            if (warnings.length() > 0) {
                warnings.append(", ");
            }
            warnings.append("pageType");
        }

        if (TextUtils.isEmpty(targetType)) {
            if (warnings.length() > 0) {
                warnings.append(", ");
            }
            warnings.append("targetType");
        }

        // True only when warnings is empty, including any names that a previous call left there.
        return !hasWarnings();
    }

        @Override
    public String toString() {
        // Lists the fields in constructor order for the log line.
        return String.format("PublisherConfigParams_STD | publisher = %s, mode = %s, placement = %s, pageType = %s, targetType = %s",
                publisher, mode, placement, pageType, targetType
        );
    }
}
