/*
 * Robolectric tests for the onboarding paywall. They drive presentOnboardingPaywall through the
 * page's message path and inspect the WebView inside the dialog. They check the presented result
 * and the loaded URL, and that only one paywall shows at a time and a bad payload is refused. They
 * also check that a purchase through the bridge closes the paywall only once the store accepts,
 * and that a failing lucky page falls back and sends a load_error event.
 */
package app.paywall

import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.StoreProduct
import com.rstream.learndrawing.MainActivity
import com.rstream.learndrawing.post
import com.rstream.learndrawing.result
import com.rstream.learndrawing.startApp

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OnboardingPaywallTest {
    /**
     * A complete payload: the page URL, both SKUs and a query that is appended to whichever URL
     * loads.
     */
    private val payload = JSONObject()
        .put("url", "https://example.org/pw").put("skuMonthly", "m1").put("skuYearlyAndroid", "y1").put("query", "src=onb")

    private fun MainActivity.present(body: JSONObject = payload) = result(post("presentOnboardingPaywall", body)).toString()

    /**
     * The presenter sets the WebView as the dialog's content view, so it is the first child of
     * android.R.id.content.
     */
    private fun pageView() =
        ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView

    @After
    fun reset() {
        // Purchases.sharedInstance outlives each test, so its offerings and store answer are put
        // back here.
        Purchases.sharedInstance.offerings = Offerings(null)
        Purchases.sharedInstance.storeAccepts = false
    }

    @Test
    fun presentsThePaywallPage() {
        val activity = startApp()
        assertEquals("""{"presented":true}""", activity.present())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // The URL has no ?, so the query src=onb follows a ? rather than an &.
        assertEquals("https://example.org/pw?src=onb", shadowOf(pageView()).lastLoadedUrl)
    }

    @Test
    fun oneAtATimeAndPayloadChecked() {
        val activity = startApp()
        activity.present()
        // While the first dialog is showing, a second request is refused.
        assertEquals("""{"presented":false,"reason":"already_presenting"}""", activity.present())
        ShadowDialog.getLatestDialog().dismiss()
        // Idling the main looper lets the dismiss listener run, and that listener clears
        // paywallPresenter.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.paywallPresenter)
        // An empty yearly SKU is reported as bad_payload before anything is shown.
        assertEquals("""{"presented":false,"reason":"bad_payload"}""", activity.present(JSONObject(payload.toString()).put("skuYearlyAndroid", "")))
        assertEquals("""{"presented":true}""", activity.present())
    }

    @Test
    fun pageBuysThroughTheStore() {
        val activity = startApp()
        Purchases.sharedInstance.offerings = Offerings(
            Offering("default", listOf(Package("\$rc_annual", PackageType.ANNUAL, StoreProduct("y1")))),
        )
        activity.present()
        val dialog = ShadowDialog.getLatestDialog()
        val page = shadowOf(pageView()).getJavascriptInterface("PaywallBridge") as PaywallPresenter.PageBridge
        // With the store refusing, the purchase fails quietly: the dialog stays up and no
        // paywall_purchased event reaches the page.
        page.buyYearly()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.isShowing)
        assertFalse(shadowOf(activity.webView).lastEvaluatedJavascript.contains("paywall_purchased"))

        Purchases.sharedInstance.storeAccepts = true
        page.buyYearly()
        shadowOf(Looper.getMainLooper()).idle()
        // Once the store accepts, onPurchased closes the dialog and the presenter is cleared.
        assertFalse(dialog.isShowing)
        assertNull(activity.paywallPresenter)
    }

    @Test
    fun failingLuckyPageFallsBack() {
        val activity = startApp()
        activity.present(JSONObject(payload.toString()).put("luckyUrl", "https://example.org/lucky"))
        val page = pageView()
        assertEquals("https://example.org/lucky?src=onb", shadowOf(page).lastLoadedUrl)
        // A main-frame request, since errors for subresources are ignored.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://example.org/lucky?src=onb")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val error = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "host lookup"
        }
        shadowOf(page).webViewClient.onReceivedError(page, request, error)
        // After the lucky page fails, the fallback URL with the same query loads and a load_error
        // event is sent.
        assertEquals("https://example.org/pw?src=onb", shadowOf(page).lastLoadedUrl)
        assertTrue(shadowOf(activity.webView).lastEvaluatedJavascript.contains("paywall_load_error"))
    }
}
