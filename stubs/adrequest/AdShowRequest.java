// Stands in for the ad SDK's base show request (adrequest, not served): what to run once the ad is over.
package adrequest;

public abstract class AdShowRequest<T extends AdShowRequest<T>> {
    private Runnable onFinished;

    @SuppressWarnings("unchecked")
    public T setOnFinished(Runnable onFinished) {
        this.onFinished = onFinished;
        return (T) this;
    }

    /**
     * Called when the ad is closed or could not be shown.
     */
    public void finish() {
        if (onFinished != null) {
            onFinished.run();
        }
    }
}
