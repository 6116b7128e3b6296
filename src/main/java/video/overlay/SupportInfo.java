/*
 * Holds one public static support contact string for shared use.
 */
package video.overlay;

public abstract class SupportInfo {
    public static String supportEmail = "support@mail.example";
}
