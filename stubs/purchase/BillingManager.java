// Stands in for Google Play Billing behind the billing library's BillingManager (purchase, not served). The
// stand-in store lists each queried product at a fixed price and answers every purchase as not completed, so
// the user stays unpaid. Only a test may mark a product as owned, through setPurchasedForTest.
package purchase;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import androidx.annotation.VisibleForTesting;

public final class BillingManager {
    public static final int CODE_QUERY = 1;
    public static final int CODE_PURCHASE = 2;
    private static final long SUBSCRIPTION_MICROS = 1_990_000L;
    private static final long LIFETIME_MICROS = 4_990_000L;
    private static final BillingManager instance = new BillingManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, ProductSpec> products = new LinkedHashMap<>();
    private final Set<String> purchased = new HashSet<>();
    private final Listeners listeners = new Listeners();

    private BillingManager() {
    }

    public static BillingManager getInstance() {
        return instance;
    }

    /**
     * Marks a product as owned and tells the listeners, as a completed purchase would.
     */
    @VisibleForTesting
    public static void setPurchasedForTest(String productId) {
        instance.purchased.add(productId);
        instance.notifyProduct(CODE_PURCHASE, productId);
    }

    /**
     * Forgets the purchases a test set, so the next test starts unpaid.
     */
    @VisibleForTesting
    public static void clearPurchasesForTest() {
        instance.purchased.clear();
    }

    public Listeners getListeners() {
        return listeners;
    }

    public boolean isVip() {
        return !purchased.isEmpty();
    }

    public boolean isLifetimeVip() {
        for (String id : purchased) {
            ProductSpec spec = products.get(id);
            if (spec != null && spec.lifetime) {
                return true;
            }
        }
        return false;
    }

    public void queryProducts(BillingQuery query) {
        for (ProductSpec spec : query.specs) {
            products.put(spec.productId, spec);
        }
        refreshProducts();
    }

    /**
     * Asks the store again for every queried product; the answers reach the listeners on the main thread.
     */
    public void refreshProducts() {
        for (final String id : new ArrayList<>(products.keySet())) {
            handler.post(() -> notifyProduct(CODE_QUERY, id));
        }
    }

    public ProductInfo getProductInfo(String productId) {
        ProductSpec spec = products.get(productId);
        if (spec == null) {
            return new ProductInfo(productId, "", 0, null, purchased.contains(productId));
        }
        long micros = spec.lifetime ? LIFETIME_MICROS : SUBSCRIPTION_MICROS;
        // Prices always come out in US dollars, such as 1_990_000 micros giving "$1.99" for a
        // subscription, whereas Play Billing gives the price in the user's store currency.
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        return new ProductInfo(productId, format.format(micros / 1_000_000.0), micros,
                Currency.getInstance(Locale.US).getCurrencyCode(), purchased.contains(productId));
    }

    /**
     * The purchase flow ends without a purchase; the listeners get the product unchanged.
     */
    public void purchase(Activity activity, String productId) {
        handler.post(() -> notifyProduct(CODE_PURCHASE, productId));
    }

    private void notifyProduct(int code, String productId) {
        ProductInfo info = getProductInfo(productId);
        for (BillingListener listener : new ArrayList<>(listeners.list)) {
            listener.onProductChanged(code, info);
        }
    }

    public static class Listeners {
        private final List<BillingListener> list = new ArrayList<>();

        public void addListener(BillingListener listener) {
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }

        public void removeListener(BillingListener listener) {
            list.remove(listener);
        }
    }
}
