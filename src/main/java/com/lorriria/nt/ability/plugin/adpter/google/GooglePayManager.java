package com.lorriria.nt.ability.plugin.adpter.google;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Helpers for Play billing purchases.
 */
public class GooglePayManager {

    /** The product id of a one-time purchase (its first product), "" when it has none. */
    public static String getSku(Purchase purchase) {
        // A purchase can hold several products; only the first is used.
        List<String> products = purchase.getProducts();
        // This returns "" rather than null, so callers can compare without a null check.
        return products.isEmpty() ? "" : products.get(0);
    }
}
