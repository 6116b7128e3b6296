/*
 * Preference store named billing_preference, reached through one shared lazily created instance.
 */
package app.billing;

import prefs.PreferenceHelper;

public class BillingPreference extends PreferenceHelper {

    private static BillingPreference instance;

    public BillingPreference() {
        super("billing_preference");
    }

    /**
     * Checks null before and after taking the class lock, so once the instance exists later calls
     * skip locking.
     */
    public static BillingPreference getInstance() {
        if (instance == null) {
            synchronized (BillingPreference.class) {
                if (instance == null) {
                    instance = new BillingPreference();
                }
            }
        }
        return instance;
    }
}
