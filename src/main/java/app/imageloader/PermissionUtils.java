/*
 * Reports whether a runtime permission is currently granted to the context, by comparing
 * ContextCompat's check with PERMISSION_GRANTED; any other result gives false.
 */
package app.imageloader;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import c.d.b.a.h.a.Nda;

public class PermissionUtils {
    public static boolean hasPermission(Context context, String permission) {
        Nda.requireNonNull(context);
        Nda.requireNonNull(permission);
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
