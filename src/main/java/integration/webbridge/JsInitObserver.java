/*
 * Empty interface for the observers JsBridge stores and notifies on JS init.
 */
package integration.webbridge;

public interface JsInitObserver {
}
