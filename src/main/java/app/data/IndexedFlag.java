/*
 * Pairs an int index with a boolean flag; the private constructor means instances come from
 * create, and both values are read through getters.
 */
package app.data;

public class IndexedFlag {
    private int index;
    private boolean flag;

    private IndexedFlag(int index, boolean flag) {
        this.index = index;
        this.flag = flag;
    }

    public static IndexedFlag create(int index, boolean flag) {
        return new IndexedFlag(index, flag);
    }

    public int getIndex() {
        return index;
    }

    public boolean isFlag() {
        return flag;
    }
}
