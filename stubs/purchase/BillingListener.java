// Stands in for the billing library's BillingListener (purchase, not served): told when a product's details or
// purchase state change. code is the request that produced the change (BillingManager.CODE_*).
package purchase;

public interface BillingListener {
    void onProductChanged(int code, ProductInfo product);
}
