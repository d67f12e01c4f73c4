/*
 * A marker annotation with no members, retained only in source, so it cannot be seen at runtime
 * through reflection.
 */
package integration.tests;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface VerificationTestAnnotation {
}
