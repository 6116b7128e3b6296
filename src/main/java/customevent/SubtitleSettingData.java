package customevent;

/** Custom event: the subtitle style settings changed, apply them again. */
public class SubtitleSettingData {
}
