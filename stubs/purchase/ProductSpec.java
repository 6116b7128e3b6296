// Stands in for the billing library's ProductSpec (purchase, not served): a product to ask the store about.
package purchase;

public class ProductSpec {
    final String productId;
    final boolean lifetime;

    private ProductSpec(String productId, boolean lifetime) {
        this.productId = productId;
        this.lifetime = lifetime;
    }

    public static ProductSpec subscription(String productId, String basePlanId, String offerId) {
        return new ProductSpec(productId, false);
    }

    public static ProductSpec lifetime(String productId) {
        return new ProductSpec(productId, true);
    }
}
