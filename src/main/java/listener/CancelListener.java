/*
 * A single callback, with no arguments or result, for the cancel action.
 */
package listener;

/**
 * Told when the user cancels a MediaOperation.
 */
public interface CancelListener {

    void cancel();
}
