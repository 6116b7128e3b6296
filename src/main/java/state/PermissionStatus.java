/*
 * Keeps one process-wide flag, written through setGranted and shared by all callers.
 */
package state;

/**
 * Whether the record-audio permission the visualizer effects need has been granted.
 */
public class PermissionStatus {
    private static boolean granted;

    public static void setGranted(boolean value) {
        granted = value;
    }
}
