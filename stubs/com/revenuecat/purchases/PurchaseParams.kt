// Stand-in for the purchases SDK's purchase request, results and errors.
package com.revenuecat.purchases

import android.app.Activity

class PurchaseParams(val activity: Activity, val pkg: Package) {
    class Builder(private val activity: Activity, private val pkg: Package) {
        fun build() = PurchaseParams(activity, pkg)
    }
}

class StoreTransaction(val productId: String)

class CustomerInfo(val activeSubscriptions: Set<String>)

class PurchasesError(val code: PurchasesErrorCode)

/**
 * One code only; the SDK's error code enum has many.
 */
enum class PurchasesErrorCode { PurchaseNotAllowedError }
