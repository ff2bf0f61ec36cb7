/*
 * Picks one package from the current offering and starts a purchase for it, routing the outcome to
 * PurchaseSuccessCallback or PurchaseErrorCallback with the same request id; when no package can
 * be chosen it replies at once with entitled=false and code no_package.
 */
package app.paywall

import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.purchaseWith
import com.rstream.learndrawing.MainActivity

import org.json.JSONObject

/** Buys the package of the current offering whose type matches the
 *  requested key, else the first package; sends no_package when the
 *  offering has none. */
class PackagePurchaseCallback(
    private val activity: MainActivity,
    private val requestId: Int,
    private val packageTypeKey: String,
) : (Offerings) -> Unit {
    override fun invoke(offerings: Offerings) {
        val offering = offerings.current
        // A null current offering is treated like an empty package list.
        val available: List<Package> = offering?.availablePackages ?: emptyList()
        // A package whose type name equals the key wins; otherwise the first listed package is
        // bought, so a key that matches nothing still buys something whenever packages exist.
        val chosen = available.firstOrNull { activity.packageTypeName(it.packageType) == packageTypeKey }
            ?: available.firstOrNull()
        if (chosen == null) {
            activity.sendResult(requestId, JSONObject().put("entitled", false).put("code", "no_package"))
        } else {
            Purchases.sharedInstance.purchaseWith(
                PurchaseParams.Builder(activity, chosen).build(),
                PurchaseSuccessCallback(activity, requestId),
                PurchaseErrorCallback(activity, requestId, 0, chosen),
            )
        }
    }
}
