/*
 * Stand-in for the maker's in-app billing library, which no registry serves. It reaches no
 * store: setup succeeds with an inventory that owns nothing, and every purchase ends unpaid.
 */
package se.galriria.billing;

import android.app.Activity;

import se.galriria.billing.model.BillingResult;
import se.galriria.billing.model.InventoryResult;
import se.galriria.billing.model.PurchaseResult;

public abstract class BillingHelper {

    public interface Listener {
        void onBillingResult(BillingResult result);

        void onInventoryLoaded(InventoryResult result);

        void onPurchaseFinished(PurchaseResult result);
    }

    protected final Listener listener;

    protected BillingHelper(Activity activity, Listener listener) {
        this.listener = listener;
    }

    protected abstract String getBillingKey();

    protected abstract int getRequestCode();

    public abstract void onBillingResult(BillingResult result);

    public abstract void onInventoryLoaded(InventoryResult result);

    public abstract void onPurchaseFinished(PurchaseResult result);

    /** Connects and loads what the user owns: here nothing. */
    public void startSetup() {
        onBillingResult(new BillingResult("Billing stand-in: no store"));
        onInventoryLoaded(new InventoryResult());
    }

    /** Starts a purchase of the sku: here it never succeeds, so the result names no sku. */
    public void purchase(String sku) {
        onPurchaseFinished(new PurchaseResult(null));
    }
}
