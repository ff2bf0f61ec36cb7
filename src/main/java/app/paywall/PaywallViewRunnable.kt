/*
 * Records the request id, context, source tag, offering packages, attribution flag and placement
 * on the activity, logs a paywall_view event and only then calls presentOffering, so code that
 * reads those fields during presentation sees this request's values.
 */
package app.paywall

import com.revenuecat.purchases.Offering
import com.rstream.learndrawing.MainActivity

import org.json.JSONObject

/** Stores the paywall state on the activity, logs paywall_view with the
 *  given placement and then presents the offering. */
class PaywallViewRunnable(
    private val activity: MainActivity,
    private val requestId: Int,
    private val context: String,
    private val sourceTag: String,
    private val offering: Offering,
    private val placement: String?,
) : Runnable {

    override fun run() {
        activity.paywallRequestId = requestId
        activity.paywallContext = context
        activity.paywallSourceTag = sourceTag
        activity.paywallPackages = offering.availablePackages
        // Marks the view as attributed; the unattributed variant leaves this flag as it was.
        activity.paywallAttributed = true
        activity.paywallPlacement = placement
        activity.trackEvent(
            "paywall_view",
            JSONObject()
                .put("ctx", context)
                .put("source", "revenuecat")
                .put("placement", placement),
            sourceTag,
            false,
        )
        activity.presentOffering(offering)
    }
}
