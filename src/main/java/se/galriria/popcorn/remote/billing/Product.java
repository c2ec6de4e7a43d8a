/*
 * One purchasable item, identified by SKU, with a type and a title resource, plus a mutable owned
 * flag that starts false and is set by the billing results in AdsBillingHelper.
 */
package se.galriria.popcorn.remote.billing;

public class Product {

    public enum ProductType {
        MANAGED,
        UNMANAGED,
        SUBSCRIPTION
    }

    public final String sku;
    public final ProductType type;
    public final int titleResId;

    private boolean owned = false;

    protected Product(String productId, int titleResId, ProductType productType) {
        this.sku = productId;
        this.titleResId = titleResId;
        this.type = productType;
    }

    public void setOwned(boolean owned) {
        this.owned = owned;
    }

    public boolean isOwned() {
        return owned;
    }
}
