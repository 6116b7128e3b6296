/*
 * Runs HiddenMediaManager.finishDelete off the main thread for a DeleteCallback, also removing its
 * items from the player.
 */
package hidden;

class DeleteRunnable implements Runnable {
    final DeleteCallback callback;

    DeleteRunnable(DeleteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        HiddenMediaManager.finishDelete(this.callback.context, this.callback.items, true);
    }
}
