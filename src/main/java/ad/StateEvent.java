package ad;

/**
 * A change of the SDK state.
 */
public class StateEvent {
}
