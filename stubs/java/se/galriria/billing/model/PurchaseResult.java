/*
 * Stand-in for the billing library's purchase outcome (see BillingHelper); sku is null when
 * nothing was bought.
 */
package se.galriria.billing.model;

public class PurchaseResult {
    private final BillingResult result;
    private final String sku;

    public PurchaseResult(BillingResult result, String sku) {
        this.result = result;
        this.sku = sku;
    }

    public BillingResult getResult() {
        return result;
    }

    public String getSku() {
        return sku;
    }
}
