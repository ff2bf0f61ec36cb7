/*
 * Builds a WebView with JavaScript enabled and a PaywallBridge object, shows it in a full-screen
 * dialog, and loads the lucky URL with the query appended, or the fallback URL when there is no
 * lucky one. The dialog field tells whether a paywall is up: present sets it once the dialog
 * shows, and the dismiss listener clears it before running onDismissed. Page calls arrive through
 * PageBridge and move to the UI thread, where they buy, restore or close. A main-frame load error
 * runs onLoadError and swaps a lucky page for the fallback once.
 */
package app.paywall

import android.app.Dialog
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.purchaseWith
import com.revenuecat.purchases.restorePurchasesWith
import com.rstream.learndrawing.MainActivity

/** Shows a paywall page in a full-screen dialog; the page buys, restores and closes through PaywallBridge. */
class PaywallPresenter(
    private val activity: MainActivity,
    val placement: PaywallPlacement,
    private val fallbackUrl: String,
    private val luckyUrl: String,
    private val query: String,
    private val monthly: String,
    private val yearly: String,
    private val onPurchased: Runnable,
    private val onRestored: Runnable,
    private val onLoadError: Runnable,
    private val onDismissed: Runnable,
) {
    private var dialog: Dialog? = null

    fun isPresenting(): Boolean = dialog != null

    fun present() {
        val webView = WebView(activity)
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(PageBridge(), "PaywallBridge")
        webView.webViewClient = object : WebViewClient() {
            // True only while the lucky page is loading; it is cleared at the switch, so a failing
            // fallback still reports the error but loads nothing more.
            private var onLucky = luckyUrl.isNotEmpty()

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Errors for images, scripts and other subresources are ignored.
                if (!request.isForMainFrame) return
                onLoadError.run()
                // A failing lucky page gives way to the fallback page.
                if (onLucky) {
                    onLucky = false
                    view.loadUrl(withQuery(fallbackUrl))
                }
            }
        }
        dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
            setContentView(webView)
            setOnDismissListener {
                dialog = null
                onDismissed.run()
            }
            show()
        }
        webView.loadUrl(withQuery(luckyUrl.ifEmpty { fallbackUrl }))
    }

    fun close() {
        dialog?.dismiss()
    }

    /**
     * Example: the query src=onb turns .../pw into .../pw?src=onb, and turns .../pw?a=1 into
     * .../pw?a=1&src=onb.
     */
    private fun withQuery(url: String): String = when {
        query.isEmpty() -> url
        url.contains('?') -> "$url&$query"
        else -> "$url?$query"
    }

    /** Buys the package of the current offering whose product is the SKU. */
    private fun buy(sku: String) {
        val purchases = Purchases.sharedInstance
        // An offerings error and a SKU missing from the current offering both end silently; only a
        // successful purchase runs onPurchased.
        purchases.getOfferingsWith({}) { offerings ->
            val pkg = offerings.current?.availablePackages?.firstOrNull { it.product.id == sku }
                ?: return@getOfferingsWith
            purchases.purchaseWith(PurchaseParams.Builder(activity, pkg).build(), { _, _ -> onPurchased.run() }, { _, _ -> })
        }
    }

    /**
     * The page calls these methods off the main thread, so each one posts its work to the UI
     * thread.
     */
    inner class PageBridge {
        @JavascriptInterface
        fun buyMonthly() = activity.runOnUiThread { buy(monthly) }

        @JavascriptInterface
        fun buyYearly() = activity.runOnUiThread { buy(yearly) }

        @JavascriptInterface
        fun restore() = activity.runOnUiThread {
            Purchases.sharedInstance.restorePurchasesWith({}) { info ->
                if (info.activeSubscriptions.isNotEmpty()) onRestored.run()
            }
        }

        @JavascriptInterface
        fun close() = activity.runOnUiThread { this@PaywallPresenter.close() }
    }
}
