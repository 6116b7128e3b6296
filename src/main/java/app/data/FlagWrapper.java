/*
 * Wraps one boolean, created only through the static create factory and read back with isFlag.
 */
package app.data;

public class FlagWrapper {
    private boolean flag;

    private FlagWrapper(boolean flag) {
        this.flag = flag;
    }

    public static FlagWrapper create(boolean flag) {
        return new FlagWrapper(flag);
    }

    public boolean isFlag() {
        return flag;
    }
}
