/* Stand-in for the Google Play billing service, which cannot run here: see README.md. */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String packageName;
    private final String type;
    private final String purchaseToken;

    /**
     * The real Purchase is built from purchase JSON and a signature, not these three values.
     */
    public Purchase(String packageName, String type, String purchaseToken) {
        this.packageName = packageName;
        this.type = type;
        this.purchaseToken = purchaseToken;
    }

    public String getPackageName() {
        return packageName;
    }

    String getType() {
        return type;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
