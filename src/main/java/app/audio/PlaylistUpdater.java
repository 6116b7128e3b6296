package app.audio;

/**
 * The types a queue change is described with.
 */
public class PlaylistUpdater {

    /**
     * Copies what changed from the second item onto the first (the queue's own copy).
     */
    public interface MediaItemUpdater<T> {

        void update(T target, T source);
    }

    /**
     * Accepts the items to take out of the queue; position is the item's index.
     */
    public interface ItemFilter<T> {

        boolean accept(T item, int position);
    }

    public static class UpdateResult {
        private final boolean success;
        private final boolean currentChanged;
        private final boolean listChanged;

        private UpdateResult(boolean success, boolean currentChanged, boolean listChanged) {
            this.success = success;
            this.currentChanged = currentChanged;
            this.listChanged = listChanged;
        }

        public static UpdateResult create(boolean currentChanged, boolean listChanged) {
            return new UpdateResult(true, currentChanged, listChanged);
        }

        public static UpdateResult failed() {
            return new UpdateResult(false, false, false);
        }

        public boolean isSuccess() {
            return success;
        }

        public boolean isCurrentChanged() {
            return currentChanged;
        }

        public boolean isListChanged() {
            return listChanged;
        }

        /**
         * True when AudioController.handleQueueResult already announced the list change.
         */
        public boolean isNotified() {
            return success && listChanged;
        }

        @Override
        public String toString() {
            return "UpdateResult{success=" + success + ", currentChanged=" + currentChanged + ", listChanged=" + listChanged + "}";
        }
    }
}
