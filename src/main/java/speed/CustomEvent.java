package speed;

/** The long-press speed setting changed. */
public class CustomEvent {
}
