/*
 * Stand-in for the billing library's inventory (see BillingHelper): the purchases the user owns.
 */
package se.galriria.billing.model;

import java.util.HashMap;
import java.util.Map;

public class InventoryResult {
    private final Map<String, PurchaseResult> purchases = new HashMap<>();

    public InventoryResult(PurchaseResult... owned) {
        for (PurchaseResult purchase : owned) {
            purchases.put(purchase.getSku(), purchase);
        }
    }

    public PurchaseResult getPurchase(String sku) {
        return purchases.get(sku);
    }
}
