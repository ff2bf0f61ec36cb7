package app.paywall

import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.StoreTransaction
import com.rstream.learndrawing.MainActivity

import org.json.JSONObject

/** Sends whether the customer info that the store returned holds an active subscription. */
class PurchaseSuccessCallback(
    private val activity: MainActivity,
    private val requestId: Int,
) : (StoreTransaction, CustomerInfo) -> Unit {
    override fun invoke(transaction: StoreTransaction, customerInfo: CustomerInfo) {
        // Any active subscription counts as entitled, not only the product just bought.
        activity.sendResult(requestId, JSONObject().put("entitled", customerInfo.activeSubscriptions.isNotEmpty()))
    }
}
