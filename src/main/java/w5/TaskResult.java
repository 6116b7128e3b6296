/*
 * Wraps one final value set at construction; get() returns it unchanged, null included.
 */
package w5;

/**
 * The value a DatabaseTask returned, or null when it failed.
 */
public class TaskResult<T> {
    private final T value;

    public TaskResult(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
