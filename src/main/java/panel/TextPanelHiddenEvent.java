package panel;

/** The text panel was hidden. */
public class TextPanelHiddenEvent {
}
