// Stands in for the billing library's ProductInfo (purchase, not served): a product's price and whether it is owned.
// The price is empty until the store has answered.
package purchase;

public class ProductInfo {
    private final String productId;
    private final String price;
    private final long priceAmountMicros;
    private final String currencyCode;
    private final boolean purchased;

    ProductInfo(String productId, String price, long priceAmountMicros, String currencyCode, boolean purchased) {
        this.productId = productId;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.currencyCode = currencyCode;
        this.purchased = purchased;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public boolean isPurchased() {
        return purchased;
    }
}
