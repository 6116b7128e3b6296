/*
 * Holds one boolean, set once through the constructor.
 */
package app.data;

public class BooleanHolder {

    private boolean flag;

    public BooleanHolder(boolean flag) {
        this.flag = flag;
    }
}
