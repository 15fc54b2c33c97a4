/* Stand-in for the billing helper's inventory: the one purchase owned, if any. */
package com.billing.util;

public class Inventory {
    private final Purchase owned;

    public Inventory(Purchase owned) {
        this.owned = owned;
    }

    public Purchase getPurchase(String sku) {
        return owned != null && owned.getSku().equals(sku) ? owned : null;
    }
}
