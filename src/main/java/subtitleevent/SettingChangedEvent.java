/*
 * A data-free signal; create returns a new instance on each call.
 */
package subtitleevent;

/** The subtitle style settings changed. */
public class SettingChangedEvent {

    public static SettingChangedEvent create() {
        return new SettingChangedEvent();
    }
}
