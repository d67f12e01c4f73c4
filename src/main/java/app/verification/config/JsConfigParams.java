/*
 * Holds JS-integration settings in which only publisher is required. validateRequired and
 * validateOptional append the names of fields that isMissing flags to the inherited errors and
 * warnings builders, comma-separated, and each returns true when its builder is empty.
 */
package app.verification.config;

import android.text.TextUtils;

public class JsConfigParams extends PublisherConfigParams {

    public String mode;
    public String container;
    public String placement;
    public String targetType;
    public String publisher;
    public String pageType;

    public JsConfigParams(String mode, String container, String placement, String targetType, String publisher, String pageType){
        this.mode = mode;
        this.container = container;
        this.placement = placement;
        this.targetType = targetType;
        this.publisher = publisher;
        this.pageType = pageType;
    }

    @Override
    public boolean validateRequired() {
        // Every check in this class goes through isMissing, so the literal texts "undefined" and
        // "null" count as absent here, unlike in ApiConfigParams and StdConfigParams.
        if (isMissing(publisher)) {
            if (errors.length() > 0) {
                errors.append(", ");
            }
            errors.append("publisher");
        }

        return !hasErrors();
    }

    @Override
    public boolean validateOptional() {
        // The five optional checks run in a fixed order, so with only mode and pageType absent the
        // warnings read "mode, pageType".
        if (isMissing(mode)){
            if (warnings.length() > 0) {
                warnings.append(", ");
            }
            warnings.append("mode");
        }

        if (isMissing(container)){
            if (warnings.length() > 0) {
                warnings.append(", ");
            }
            warnings.append("container");
        }

        if (isMissing(placement)){
            if (warnings.length() > 0) {
                warnings.append(", ");
            }
            warnings.append("placement");
        }

        if (isMissing(targetType)) {
            if (warnings.length() > 0) {
                warnings.append(", ");
            }
            warnings.append("targetType");
        }

        if (isMissing(pageType)) {
            if (warnings.length() > 0) {
                warnings.append(", ");
            }
            warnings.append("pageType");
        }

        return !hasWarnings();
    }

    public final boolean isMissing(String field){
        // Null or empty is tested first, which keeps the equals calls from running on null; any
        // other text, such as "None", passes as present.
        return TextUtils.isEmpty(field) || field.equals("undefined") || field.equals("null");
    }

    @Override
    public String toString() {
        return String.format("PublisherConfigParams_JS | mode = %s, container = %s, placement = %s, targetType = %s, publisher = %s, pageType = %s",
                mode, container, placement, targetType, publisher, pageType
        );
    }
}
