/*
 * Stand-in for the billing library's purchase outcome (see BillingHelper); sku is null when
 * nothing was bought.
 */
package se.galriria.billing.model;

public class PurchaseResult {
    private final String sku;

    public PurchaseResult(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
