package app.paywall

import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchasesError
import com.rstream.learndrawing.MainActivity

import org.json.JSONObject

/** Sends entitled false with "cancelled" or the error's code, and the package that was tried. */
class PurchaseErrorCallback(
    private val activity: MainActivity,
    private val requestId: Int,
    val mode: Int,
    private val pkg: Package,
) : (PurchasesError, Boolean) -> Unit {
    override fun invoke(error: PurchasesError, userCancelled: Boolean) {
        // A user cancel takes precedence: the code is then cancelled, whatever the error. entitled
        // is always false.
        activity.sendResult(
            requestId,
            JSONObject()
                .put("entitled", false)
                .put("code", if (userCancelled) "cancelled" else error.code.name)
                .put("package", pkg.identifier),
        )
    }
}
