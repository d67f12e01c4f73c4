package app.verification.holder;

/**
 * The marker class whose name ProguardVerificationTest checks after obfuscation.
 * Has no fields or methods, so its instances carry no state.
 */
public class ProguardVerificationStub {
}
