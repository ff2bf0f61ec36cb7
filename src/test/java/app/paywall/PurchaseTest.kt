/*
 * Robolectric tests for store purchases requested by the page and for the offering paywall list.
 * They steer the shared Purchases instance through its offerings, offeringsError and storeAccepts
 * fields. They cover package choice by type, the error codes sent back, the paywall_view event and
 * the dialog items, and the no_offering and cancelled replies.
 */
package app.paywall

import android.os.Looper

import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode
import com.revenuecat.purchases.StoreProduct
import com.rstream.learndrawing.MainActivity
import com.rstream.learndrawing.post
import com.rstream.learndrawing.result
import com.rstream.learndrawing.startApp

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    private val purchases = Purchases.sharedInstance

    /**
     * One offering with a monthly package on product m1 and an annual package on y1, in that
     * order.
     */
    private fun giveOffering() {
        purchases.offerings = Offerings(
            Offering(
                "default",
                listOf(
                    Package("\$rc_monthly", PackageType.MONTHLY, StoreProduct("m1")),
                    Package("\$rc_annual", PackageType.ANNUAL, StoreProduct("y1")),
                ),
            ),
        )
    }

    /**
     * The reply the tests expect when the store refuses, naming the package that was tried.
     */
    private fun refused(pkg: String) = """{"entitled":false,"code":"PurchaseNotAllowedError","package":"$pkg"}"""

    /**
     * Runs after each test so that offerings, errors and the store answer don't carry into the
     * next one.
     */
    @After
    fun reset() {
        purchases.offerings = Offerings(null)
        purchases.offeringsError = null
        purchases.storeAccepts = false
    }

    /**
     * Reads the reply sent for id from the last script the page's WebView ran.
     */
    private fun lastResult(activity: MainActivity, id: Int = 1) =
        result(shadowOf(activity.webView).lastEvaluatedJavascript, id).toString()

    @Test
    fun purchaseBuysTheRequestedPackage() {
        val activity = startApp()
        val annual = JSONObject().put("packageType", "annual")
        // Without an offering there is no package to buy, so the reply is no_package.
        assertEquals("""{"entitled":false,"code":"no_package"}""", result(activity.post("purchase", annual)).toString())
        giveOffering()
        assertEquals(refused("\$rc_annual"), result(activity.post("purchase", annual)).toString())
    }

    @Test
    fun packageChoiceAndErrorCodes() {
        val activity = startApp()
        giveOffering()
        val unknown = JSONObject().put("packageType", "weekly")
        // An unknown type such as weekly still buys, and the reply names $rc_monthly.
        assertEquals(refused("\$rc_monthly"), result(activity.post("purchase", unknown)).toString())

        // Called directly with userCancelled true, so the code becomes cancelled instead of the
        // error's name, and the package is kept.
        PurchaseErrorCallback(activity, 4, 0, purchases.offerings.current!!.availablePackages[0])(
            PurchasesError(PurchasesErrorCode.PurchaseNotAllowedError),
            true,
        )
        assertEquals(refused("\$rc_monthly").replace("PurchaseNotAllowedError", "cancelled"), lastResult(activity, 4))

        purchases.storeAccepts = true
        // An accepted purchase replies with entitled alone, with no code or package.
        assertEquals("""{"entitled":true}""", result(activity.post("purchase", unknown)).toString())
        purchases.offeringsError = PurchasesError(PurchasesErrorCode.PurchaseNotAllowedError)
        // A failure to load offerings is answered by handle's error lambda, so no package is
        // named.
        assertEquals("""{"entitled":false,"code":"PurchaseNotAllowedError"}""", result(activity.post("purchase", unknown)).toString())
    }

    @Test
    fun offeringPaywallLogsViewAndListsPackages() {
        val activity = startApp()
        giveOffering()
        val placed = JSONObject().put("context", "onb").put("source", "s1").put("placement", "home_banner")
        // showPaywall with a placement sends a paywall_view event whose params hold ctx, source
        // revenuecat and the placement, with s1 as the event source.
        assertEquals(
            """window.onNativeEvent({"name":"paywall_view","params":{"ctx":"onb","source":"revenuecat","placement":"home_banner"},"source":"s1","baseline":false})""",
            activity.post("showPaywall", placed),
        )
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The list shows package identifiers in offering order.
        assertEquals(listOf("\$rc_monthly", "\$rc_annual"), (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it) })
        // Picking the second item tries $rc_annual; the store refuses, and the reply goes to id 1.
        shadowOf(dialog).clickOnItem(1)
        assertEquals(refused("\$rc_annual"), lastResult(activity))
    }

    @Test
    fun unattributedPlacementAndNoOffering() {
        val activity = startApp()
        val noOffering = activity.post("showPaywall", JSONObject().put("context", "home"))
        assertEquals("""{"presented":false,"reason":"no_offering"}""", result(noOffering).toString())
        giveOffering()
        // With no placement, an empty context is logged as unattributed and a non-empty context as
        // itself.
        for ((context, placement) in listOf("" to "unattributed", "home" to "home")) {
            val event = activity.post("showPaywall", JSONObject().put("context", context))
            assertTrue(event, event.contains(""""placement":"$placement""""))
        }
        // Cancelling the list sends cancelled as the reply to the paywall request.
        ShadowAlertDialog.getLatestAlertDialog().cancel()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("""{"entitled":false,"code":"cancelled"}""", lastResult(activity))
    }
}
