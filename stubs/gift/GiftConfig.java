// Stands in for the gift wall's GiftConfig (gift, not served): init settings of the cross-promotion wall, which
// shows nothing here, so they are not kept.
package gift;

public class GiftConfig {

    public GiftConfig setTestMode(boolean testMode) {
        return this;
    }

    public GiftConfig setAutoShow(boolean autoShow) {
        return this;
    }
}
