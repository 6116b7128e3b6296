/*
 * Receives whether the overlay permission was granted after the settings visit.
 */
package app.permission;

public interface OverlayPermissionCallback {
    void onResult(boolean granted);
}
