package app.paywall

import com.revenuecat.purchases.Offering
import com.rstream.learndrawing.MainActivity

import org.json.JSONObject

/** Stores the paywall state without a placement, logs paywall_view
 *  (placement falls back to the context or "unattributed") and then
 *  presents the offering. */
class UnattributedPaywallViewRunnable(
    private val activity: MainActivity,
    private val requestId: Int,
    private val context: String,
    private val sourceTag: String,
    private val offering: Offering,
) : Runnable {

    /**
     * The placement is cleared so a placement from an earlier attributed request is not carried
     * into this one.
     */
    override fun run() {
        activity.paywallRequestId = requestId
        activity.paywallContext = context
        activity.paywallSourceTag = sourceTag
        activity.paywallPackages = offering.availablePackages
        activity.paywallPlacement = null
        // The logged placement is never empty: context "" logs "unattributed", context "home" logs
        // "home". A null baseline counts as false.
        activity.trackEvent(
            "paywall_view",
            JSONObject()
                .put("ctx", context)
                .put("source", "revenuecat")
                .put("placement", context.ifEmpty { "unattributed" }),
            sourceTag,
            activity.paywallBaseline ?: false,
        )
        activity.presentOffering(offering)
    }
}
