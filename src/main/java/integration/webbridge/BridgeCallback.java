/*
 * Empty interface in the web bridge package that declares no methods.
 */
package integration.webbridge;

public interface BridgeCallback {
}
