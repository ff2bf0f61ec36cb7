// Stand-in for the purchases SDK's client: no offerings and every purchase refused, unless a test's own call
// gives it offerings or lets the store accept.
package com.revenuecat.purchases

class Purchases private constructor() {
    var offerings = Offerings(null)
    var offeringsError: PurchasesError? = null
    var storeAccepts = false
    internal val owned = mutableSetOf<String>()

    companion object {
        val sharedInstance = Purchases()
    }
}

fun Purchases.getOfferingsWith(onError: (PurchasesError) -> Unit, onSuccess: (Offerings) -> Unit) {
    offeringsError?.let(onError) ?: onSuccess(offerings)
}

fun Purchases.purchaseWith(
    params: PurchaseParams,
    onSuccess: (StoreTransaction, CustomerInfo) -> Unit,
    onError: (PurchasesError, Boolean) -> Unit,
) {
    val productId = params.pkg.product.id
    if (!storeAccepts) return onError(PurchasesError(PurchasesErrorCode.PurchaseNotAllowedError), false)
    owned += productId
    onSuccess(StoreTransaction(productId), CustomerInfo(owned.toSet()))
}

/**
 * Never reports an error, unlike the SDK, whose restore can fail.
 */
fun Purchases.restorePurchasesWith(onError: (PurchasesError) -> Unit, onSuccess: (CustomerInfo) -> Unit) {
    onSuccess(CustomerInfo(owned.toSet()))
}
