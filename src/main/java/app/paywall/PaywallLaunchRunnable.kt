/*
 * Dispatches on mode to one of two unrelated jobs, casting the untyped payload, host and extra to
 * different types in each branch, so callers must pass the types the chosen mode expects or the
 * cast throws. Mode 0 validates a JSON payload, builds a PaywallPresenter, stores it on the
 * activity and reports whether it was presented. Other modes treat requestId as an attempt
 * counter: they run a StoreTask on the event store under the uploader's guard, then upload or
 * reschedule, and run the extra Runnable at the end.
 */
package app.paywall

import android.content.Context
import android.net.ConnectivityManager

import com.rstream.learndrawing.MainActivity

import sync.SyncException
import tasks.StoreTask
import transport.UploadContext
import upload.Uploader

import org.json.JSONObject

/** Two runnables sharing one class.
 *
 *  Mode 0 presents the onboarding paywall from a JSON payload and sends
 *  back whether it was shown.
 *
 *  Any other mode runs one upload attempt: the store is cleaned up, events
 *  are uploaded when the network is connected, otherwise the upload is
 *  rescheduled. The callback in `extra` always runs at the end.
 */
class PaywallLaunchRunnable(
    private val requestId: Int,
    private val mode: Int,
    private val payload: Any,
    private val host: Any,
    private val extra: Any,
) : Runnable {

    override fun run() {
        when (mode) {
            // ── Onboarding paywall
            0 -> {
                val pay = payload as JSONObject
                val fallbackUrl = pay.optString("url")
                val query = pay.optString("query")
                // The Android-specific SKU key takes precedence; the generic key is used only when
                // the specific one is missing or empty.
                val monthly = pay.optString("skuMonthlyAndroid")
                    .ifEmpty { pay.optString("skuMonthly") }
                val yearly = pay.optString("skuYearlyAndroid")
                    .ifEmpty { pay.optString("skuYearly") }
                val activity = host as MainActivity
                // Only one presenter may run at a time; a second request gets reason
                // already_presenting and leaves the existing presenter in place.
                if (activity.paywallPresenter?.isPresenting() == true) {
                    activity.sendResult(requestId, JSONObject().put("presented", false).put("reason", "already_presenting"))
                    return
                }
                // The lucky URL and query are optional, but the fallback URL and both SKUs are
                // required.
                if (fallbackUrl.isEmpty() || monthly.isEmpty() || yearly.isEmpty()) {
                    activity.sendResult(requestId, JSONObject().put("presented", false).put("reason", "bad_payload"))
                    return
                }
                val luckyUrl = pay.optString("luckyUrl")
                // The presenter is stored on the activity before present() runs, so the
                // isPresenting check sees it on the next request; extra must be a
                // PaywallCloseAction in this mode.
                PaywallPresenter(
                    activity = activity,
                    placement = PaywallPlacement.ONBOARDING,
                    fallbackUrl = fallbackUrl,
                    luckyUrl = luckyUrl,
                    query = query,
                    monthly = monthly,
                    yearly = yearly,
                    onPurchased = PaywallEventCallback(activity, extra as PaywallCloseAction),
                    onRestored = PaywallEventCallback(activity, 1),
                    onLoadError = PaywallEventCallback(activity, 2),
                    onDismissed = PaywallDismissAction(activity, 1),
                ).also { activity.paywallPresenter = it }.present()
                // presented=true is sent as soon as present() returns, without waiting for a
                // purchase or dismissal callback.
                activity.sendResult(requestId, JSONObject().put("presented", true))
            }

            // ── Upload attempt, rescheduled when offline
            else -> {
                val target = host as UploadContext
                val attempt = requestId
                val after = extra as Runnable
                val uploader = payload as Uploader
                val guard = uploader.guard
                try {
                    guard.runLocked(StoreTask(uploader.eventStore, 3))
                    val info = (uploader.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                        .activeNetworkInfo
                    // activeNetworkInfo is null when no network is active; both null and a
                    // disconnected network take the reschedule path.
                    if (info != null && info.isConnected) {
                        uploader.uploadEvents(target, attempt)
                    } else {
                        // Reschedules as attempt + 1 under the guard without uploading.
                        guard.runLocked(PurchaseCompleteListener(attempt, uploader, target))
                    }
                } catch (e: SyncException) {
                    // Reschedule for the next attempt
                    uploader.scheduler.schedule(target, attempt + 1, false)
                } finally {
                    // Runs the callback after success, a SyncException or any other exception.
                    after.run()
                }
            }
        }
    }
}
