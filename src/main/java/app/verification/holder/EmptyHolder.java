package app.verification.holder;

/**
 * Has no fields or methods, so its instances carry no state.
 */
public class EmptyHolder {
}
