/*
 * On start-up, sets up Realm with a default configuration that allows queries and writes on the UI
 * thread, then builds a Play Billing client, stores it in the companion and connects it. Once
 * setup succeeds, existing subscription purchases are checked. A purchase whose package name
 * matches this app opens jokidivianders; otherwise SKU details for the text subscription are
 * requested and horsedriveDeau is opened. New purchases from the update listener are acknowledged,
 * and a successful acknowledgement also opens jokidivianders. skuDetails is assigned only when the
 * asynchronous query returns the matching SKU.
 */
package bail.derembos.salivan

import android.app.Application
import android.content.Intent

import bail.derembos.salivan.view.jokidivianders

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener

import io.realm.Realm
import io.realm.RealmConfiguration

class ModApplication : Application() {

    /**
     * SKU id used both to request details and to pick the matching entry from the response.
     */
    val text = "infinity_activation"

    override fun onCreate() {
        super.onCreate()
        // Published before billing setup so other code can reach the application through the
        // companion.
        modApplication = this
        Realm.init(this)
        val realmConfig = RealmConfiguration.Builder()
            .allowQueriesOnUiThread(true)
            .allowWritesOnUiThread(true)
            .build()
        // Makes this configuration the one used by Realm's default instance.
        Realm.setDefaultConfiguration(realmConfig)

        // billing must be assigned before any purchase update arrives, because the listener
        // acknowledges through this companion field.
        billing = getBilling()
        startConnection(billing)
    }

    fun getBilling() = BillingClient.newBuilder(applicationContext)
        .enablePendingPurchases()
        .setListener(object : PurchasesUpdatedListener {
            override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
                // Other response codes, such as a cancelled purchase, and a null list are ignored.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (purprise in purchases) {
                        // Purchases that belong to another package are skipped and not
                        // acknowledged.
                        if (purprise.packageName == applicationContext.packageName) {
                            billing.acknowledgePurchase(
                                AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purprise.purchaseToken).build(),
                                object : AcknowledgePurchaseResponseListener {
                                    override fun onAcknowledgePurchaseResponse(acknowledge: BillingResult) {
                                        if (acknowledge.responseCode == BillingClient.BillingResponseCode.OK) {
                                            // FLAG_ACTIVITY_NEW_TASK is required because the start
                                            // comes from the application context, not from an
                                            // activity.
                                            applicationContext.startActivity(
                                                Intent(applicationContext, jokidivianders::class.java)
                                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            )
                                        }
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }).build()

    /**
     * Connection is asynchronous; all further work happens in onBillingSetupFinished.
     */
    fun startConnection(billingClient: BillingClient) {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(p0: BillingResult) {
                // If setup does not succeed, nothing is opened.
                if (p0.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Synchronous lookup of cached subscription purchases for this client.
                    val premItem = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
                    val purchases = premItem.purchasesList
                    if (purchases.isNullOrEmpty()) {
                        loadSkuDetailsAndOpen(billingClient)
                    } else {
                        // Each matching purchase starts the activity, so two matching purchases
                        // start it twice.
                        for (purchase in purchases) {
                            if (purchase.packageName == applicationContext.packageName) {
                                applicationContext.startActivity(
                                    Intent(applicationContext, jokidivianders::class.java)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                )
                            } else {
                                // Fallback when the last purchase does not match; for example,
                                // with purchases [other, other], details are loaded once, at index
                                // 1 = size - 1.
                                if (purchases.indexOf(purchase) == purchases.size - 1) {
                                    loadSkuDetailsAndOpen(billingClient)
                                }
                            }
                        }
                    }
                }
            }

            // A lost connection is not retried here.
            override fun onBillingServiceDisconnected() { }
        })
    }

    /**
     * Issues the details query and opens horsedriveDeau right away, without waiting for the
     * response.
     */
    private fun loadSkuDetailsAndOpen(billingClient: BillingClient) {
        val params = SkuDetailsParams.newBuilder()
            .setType(BillingClient.SkuType.SUBS)
            .setSkusList(listOf(text))
            .build()

        billingClient.querySkuDetailsAsync(params, object : SkuDetailsResponseListener {
            override fun onSkuDetailsResponse(
                p0: BillingResult,
                p1: MutableList<SkuDetails>?
            ) {
                if (p0.responseCode == BillingClient.BillingResponseCode.OK) {
                    if (!p1.isNullOrEmpty()) {
                        for (details in p1) {
                            // If no returned SKU equals text, skuDetails stays uninitialized and
                            // reading it throws UninitializedPropertyAccessException.
                            if (details.sku == text) skuDetails = details
                        }
                    }
                }
            }
        })

        // Runs right after the query is sent, so horsedriveDeau may open before skuDetails is set.
        applicationContext.startActivity(
            Intent(applicationContext, horsedriveDeau::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    companion object {
        /**
         * Assigned in onCreate; reading it before then throws.
         */
        lateinit var modApplication: ModApplication
        lateinit var billing: BillingClient
        lateinit var skuDetails: SkuDetails
    }
}
