// Stands in for the billing library's BillingQuery (purchase, not served): the products asked for in one query.
package purchase;

import java.util.ArrayList;
import java.util.List;

public class BillingQuery {
    final List<ProductSpec> specs = new ArrayList<>();

    private BillingQuery() {
    }

    public static BillingQuery create() {
        return new BillingQuery();
    }

    public BillingQuery add(ProductSpec spec) {
        specs.add(spec);
        return this;
    }
}
