package integration.webbridge;

/**
 * A JS-init observer that receives the link the JS hands over once it is initialised.
 */
public interface JsInitDataHandler extends JsInitObserver {
    void onJsInitDataAvailable(String link);
}
