/*
 * Turns a paywall outcome into a paywall_<outcome> event for the onboarding placement, with the
 * activity's source tag and baseline, then runs the close action if one was given.
 */
package app.paywall

import com.rstream.learndrawing.MainActivity

import org.json.JSONObject

/** Reports an onboarding paywall outcome to the page: purchased (then closes), 1 restored, 2 load error. */
class PaywallEventCallback private constructor(
    private val activity: MainActivity,
    private val mode: Int,
    private val close: PaywallCloseAction?,
) : Runnable {
    /**
     * Only this constructor supplies a close action, and it fixes mode 0, so a purchase is the one
     * outcome that closes the paywall.
     */
    constructor(activity: MainActivity, close: PaywallCloseAction) : this(activity, 0, close)
    constructor(activity: MainActivity, mode: Int) : this(activity, mode, null)

    override fun run() {
        // Any mode other than 0 or 1 reports load_error, and mode 1 gives paywall_restored.
        val outcome = when (mode) {
            0 -> "purchased"
            1 -> "restored"
            else -> "load_error"
        }
        activity.trackEvent(
            "paywall_$outcome",
            JSONObject().put("placement", PaywallPlacement.ONBOARDING.name.lowercase()),
            activity.paywallSourceTag,
            activity.paywallBaseline ?: false,
        )
        close?.run()
    }
}
