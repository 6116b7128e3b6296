// Stands in for the ad SDK's NativeAdState (nativead, not served): whether the enter native ad is in use.
package nativead;

public final class NativeAdState {
    private static boolean active;

    private NativeAdState() {
    }

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean active) {
        NativeAdState.active = active;
    }
}
