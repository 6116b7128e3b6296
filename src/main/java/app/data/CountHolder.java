/*
 * Carries one int count in a public final field, fixed at construction.
 */
package app.data;

public class CountHolder {
    public final int count;

    public CountHolder(int count) {
        this.count = count;
    }
}
