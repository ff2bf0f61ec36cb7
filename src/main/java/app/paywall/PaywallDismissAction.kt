package app.paywall

import com.rstream.learndrawing.MainActivity

import org.json.JSONObject

/** Mode 1: forgets the dismissed paywall, so a later request can present again, and reports it. */
class PaywallDismissAction(
    private val activity: MainActivity,
    private val mode: Int,
) : Runnable {
    override fun run() {
        // Other modes keep the presenter, but the dismissal is reported either way, with baseline
        // false when unset.
        if (mode == 1) activity.paywallPresenter = null
        activity.trackEvent(
            "paywall_dismissed",
            JSONObject().put("placement", PaywallPlacement.ONBOARDING.name.lowercase()),
            activity.paywallSourceTag,
            activity.paywallBaseline ?: false,
        )
    }
}
