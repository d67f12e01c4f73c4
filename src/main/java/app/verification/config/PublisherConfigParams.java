/*
 * Base for the serializable config holders: subclasses fill errors and warnings with
 * comma-separated field names, and hasErrors and hasWarnings report whether either builder holds
 * any text.
 */
package app.verification.config;

import java.io.Serializable;

public class PublisherConfigParams implements Serializable {
    public StringBuilder warnings = new StringBuilder();
    public boolean validateOptional() {
        return false;
    }

    public StringBuilder errors = new StringBuilder();
    public boolean validateRequired() {
        return false;
    }

    public boolean hasErrors() {
        return errors.length() > 0;
    }

    public boolean hasWarnings() {
        return warnings.length() > 0;
    }

    @Override
    public String toString() {
        String returnValue = "";
        return returnValue;
    }
}
