/*
 * Holds one int position, package-visible as a field and exposed through getPosition.
 */
package app.data;

public class PositionHolder {

    int position;

    public PositionHolder(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
