package uievent;

/** The subtitle settings were changed from the settings panel. */
public class SubtitleSettingEvent {
}
