package uievent;

/** Asks the player screen to go on in the background. */
public class BackgroundPlayEvent {
}
