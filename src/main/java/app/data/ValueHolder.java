/*
 * Holds one int value, assigned once in the constructor.
 */
package app.data;

public class ValueHolder {

    private int value;

    public ValueHolder(int value) {
        this.value = value;
    }
}
