package state;

/** The subtitle was dragged to a new place. */
public class StateChangeEvent {
}
