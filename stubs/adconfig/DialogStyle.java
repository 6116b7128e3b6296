// Stands in for the ad SDK's DialogStyle (adconfig, not served): the look of an ad dialog. No ad dialog ever
// shows, so the style is not kept.
package adconfig;

public class DialogStyle {

    public DialogStyle setCancelable(boolean cancelable) {
        return this;
    }

    public DialogStyle setNight(boolean night) {
        return this;
    }
}
