/*
 * Unchecked exception whose constructor also passes its message to Nda.d.
 */
package integration.status;

import c.d.b.a.h.a.Nda;

public class StatusException extends RuntimeException {

    public StatusException(String message) {
        super(message);
        Nda.d(message);
    }
}
