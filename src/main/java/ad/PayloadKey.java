/*
 * Wraps a fixed int id that SdkState's payload map uses as its key.
 */
package ad;

public final class PayloadKey {
    public final int id;

    public PayloadKey(int id) {
        this.id = id;
    }
}
