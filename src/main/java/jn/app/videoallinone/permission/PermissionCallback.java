package jn.app.videoallinone.permission;

/**
 * Told the outcome of a runtime permission request.
 */
public interface PermissionCallback {

    void onPermissionGranted();

    void onPermissionDenied();
}
