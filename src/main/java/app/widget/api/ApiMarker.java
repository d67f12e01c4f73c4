/*
 * Empty interface that declares no methods or constants.
 */
package app.widget.api;

public interface ApiMarker {
}
