// Stand-in for Google Mobile Ads' InitializationStatus (com.google.android.gms.ads.initialization).
package com.google.android.gms.ads.initialization;

/**
 * The state of the SDK after initialize; the stand-in reports no adapters.
 */
public interface InitializationStatus {
}
