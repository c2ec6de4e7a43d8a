/*
 * Billing helper for the one remove-ads product: it gives BillingHelper its key and request code
 * and marks matching entries of the static PRODUCTS table owned as inventory and purchase results
 * arrive. Each result is then passed on to the listener. isAdsRemoved reads that shared flag,
 * which AdsFragment checks before showing ads.
 */
package se.galriria.popcorn.remote.billing;

import android.app.Activity;

import se.galriria.billing.BillingHelper;
import se.galriria.billing.model.BillingResult;
import se.galriria.billing.model.InventoryResult;
import se.galriria.billing.model.PurchaseResult;
import se.galriria.popcorn.remote.R;

public class AdsBillingHelper extends BillingHelper {


    /**
     * Static, so ownership set through any helper instance is seen app-wide; isAdsRemoved relies
     * on index 0 being the remove_ads entry.
     */
    public static final Product[] PRODUCTS = {
            new Product("remove_ads", R.string.btn_remove_ads, Product.ProductType.MANAGED),
    };

    public AdsBillingHelper(Activity activity, BillingHelper.Listener listener) {
        super(activity, listener);
    }

    public static boolean isAdsRemoved() {
        return PRODUCTS[0].isOwned();
    }

    @Override
    protected String getBillingKey() {
        return new BillingKeyProvider().getKey();
    }

    @Override
    protected int getRequestCode() {
        return 10006;
    }

    public void onBillingResult(BillingResult result) {
        listener.onBillingResult(result);
    }

    public void onInventoryLoaded(InventoryResult result) {
        // Only ever sets owned to true; a product absent from the inventory keeps the flag it
        // already had.
        for (Product p : PRODUCTS) {
            if (result.getPurchase(p.sku) != null) {
                p.setOwned(true);
            }
        }
        listener.onInventoryLoaded(result);
    }

    public void onPurchaseFinished(PurchaseResult result) {
        String sku = result.getSku();
        // Matches by SKU and stops at the first hit; an unknown SKU changes nothing but is still
        // passed to the listener.
        for (Product p : PRODUCTS) {
            if (p.sku.equals(sku)) {
                p.setOwned(true);
                break;
            }
        }
        listener.onPurchaseFinished(result);
    }
}
