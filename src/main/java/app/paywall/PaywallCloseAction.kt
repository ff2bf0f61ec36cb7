package app.paywall

import com.rstream.learndrawing.MainActivity

/** Closes the paywall that is showing. */
class PaywallCloseAction(private val activity: MainActivity) : Runnable {
    override fun run() {
        // Does nothing when no presenter is set.
        activity.paywallPresenter?.close()
    }
}
