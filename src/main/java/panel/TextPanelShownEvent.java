package panel;

/** The text panel was shown. */
public class TextPanelShownEvent {
}
