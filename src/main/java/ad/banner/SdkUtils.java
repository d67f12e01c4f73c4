/*
 * Small static helpers: a main-thread guard that throws, half-up decimal rounding, and Base64
 * encoding without line breaks.
 */
package ad.banner;

import android.os.Looper;
import android.util.Base64;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class SdkUtils {
    public static void checkMainThread() {
        // Compares loopers, so a thread with no looper (myLooper null) also throws.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called from the main thread!");
        }
    }

    /**
     * Rounds half up to the given number of decimal places.
     */
    public static double round(double value, int places) {
        // new BigDecimal(double) keeps the exact binary value: 0.125 to 2 places gives 0.13, but
        // 1.005 is stored just below and gives 1.0.
        return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    public static String encode(byte[] data) {
        // NO_WRAP leaves out the line breaks that default Base64 output inserts every 76
        // characters.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
