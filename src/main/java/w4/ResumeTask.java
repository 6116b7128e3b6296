/*
 * Namespaces NamedTask, a Runnable that carries a fixed name set once in its constructor.
 * Subclasses supply run(), and the name is what marks two pending tasks as the same.
 */
package w4;

/**
 * Work an activity defers until it is resumed (see BActivity.runAfterResumed).
 */
public final class ResumeTask {

    private ResumeTask() {
    }

    /**
     * A deferred task with a name, so a newer task can replace a pending one of the same name.
     */
    public abstract static class NamedTask implements Runnable {
        private final String name;

        public NamedTask(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
