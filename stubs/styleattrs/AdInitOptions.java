// Stands in for the ad SDK's AdInitOptions (styleattrs, not served): the ad policy, units, excluded screens and
// ad keys given at init. No ad ever loads, so the settings are accepted and not kept.
package styleattrs;

import androidx.core.util.Consumer;

public class AdInitOptions {

    public AdInitOptions configurePolicy(Consumer<Policy> config) {
        config.accept(new Policy());
        return this;
    }

    public AdInitOptions configureAdUnits(Consumer<AdUnits> config) {
        config.accept(new AdUnits());
        return this;
    }

    public AdInitOptions configureActivities(Consumer<Activities> config) {
        config.accept(new Activities());
        return this;
    }

    public AdInitOptions configureAdKeys(Consumer<AdKeys> config) {
        config.accept(new AdKeys());
        return this;
    }

    public static class Policy {
        public Policy setPrimaryInterval(int interval, boolean enabled) {
            return this;
        }

        public Policy setSecondaryInterval(int interval, boolean enabled) {
            return this;
        }

        public Policy setTestMode(boolean testMode) {
            return this;
        }
    }

    public static class AdUnits {
        public AdUnits setLoadTimeout(long timeoutMillis) {
            return this;
        }
    }

    public static class Activities {
        public Activities exclude(Class<?> activityClass) {
            return this;
        }
    }

    public static class AdKeys {
        public AdKeys add(String key) {
            return this;
        }
    }
}
