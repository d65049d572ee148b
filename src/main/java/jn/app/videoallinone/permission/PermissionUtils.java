/*
 * Checks and requests runtime permissions through static, shared state. initialize must run first,
 * because it stores the application context that hasPermission uses. requestPermission gives each
 * request a fresh code and keeps its callback in a SparseArray under that code.
 * onRequestPermissionsResult, fed from the asking activity, finds that callback, removes it so it
 * fires once, and reports granted or denied.
 */
package jn.app.videoallinone.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * Runtime permission checks and requests. The activity that asks forwards its
 * onRequestPermissionsResult here, which tells the callback kept for that request.
 */
public class PermissionUtils {

    private static Context appContext;
    private static final SparseArray<PermissionCallback> callbacks = new SparseArray<>();
    private static int nextRequestCode = 1;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean hasPermission(String permission) {
        // Below Android 6.0 (API 23) permissions are granted at install, so the check passes there
        // without asking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission, PermissionCallback callback) {
        // Codes count up from 1 (1, 2, 3, ...), so each pending request has its own slot in the
        // callback map.
        int requestCode = nextRequestCode++;
        callbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = callbacks.get(requestCode);
        // A code not issued here, or one already answered, finds no callback and is ignored.
        if (callback == null) {
            return;
        }
        callbacks.remove(requestCode);
        // Only the first result counts, as each request carries one permission; an empty result
        // array, as when the request is interrupted, is treated as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted();
        } else {
            callback.onPermissionDenied();
        }
    }
}
