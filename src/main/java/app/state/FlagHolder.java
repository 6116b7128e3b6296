/*
 * Holds one boolean, created through the static create factory and read with getFlag.
 */
package app.state;

public class FlagHolder {

    boolean flag;

    private FlagHolder(boolean flag) {
        this.flag = flag;
    }

    public static FlagHolder create(boolean flag) {
        return new FlagHolder(flag);
    }

    public boolean getFlag() {
        return flag;
    }
}
