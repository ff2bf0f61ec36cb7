/*
 * Hosts the app's web page in a WebView and serves its native requests. The page posts JSON
 * messages to NativeBridge, and handle dispatches them by type on the UI thread to runnables and
 * store callbacks. Replies reach the page as window.onNativeResult(id, result), and analytics go
 * out as window.onNativeEvent(event). The paywall fields are shared state: runnables fill them
 * before presenting, and presentOffering and the paywall callbacks read them later. Static helpers
 * read stored entitlement dates and legacy premium flags from preferences.
 */
package com.rstream.learndrawing

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView

import app.paywall.AppStateSnapshotProvider
import app.paywall.PackagePurchaseCallback
import app.paywall.PaywallCloseAction
import app.paywall.PaywallLaunchRunnable
import app.paywall.PaywallPresenter
import app.paywall.PaywallViewRunnable
import app.paywall.PurchaseCompleteListener
import app.paywall.PurchaseErrorCallback
import app.paywall.PurchaseSuccessCallback
import app.paywall.ShareRunnable
import app.paywall.UnattributedPaywallViewRunnable

import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.purchaseWith

import config.RemoteConfig

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONObject

/** Hosts the web page and answers the requests it posts to NativeBridge. */
class MainActivity : Activity() {

    /**
     * Set in onCreate; sendResult and trackEvent touch it, so calling either one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var webView: WebView

    // State of the paywall being shown, set by the runnables before presenting.
    var paywallPresenter: PaywallPresenter? = null
    /**
     * presentOffering sends its purchase and cancel replies to this id, so it must hold the
     * showPaywall request's id before the list is shown.
     */
    var paywallRequestId: Int = 0
    var paywallContext: String = ""
    var paywallSourceTag: String = ""
    /**
     * The list that presentOffering shows, in place of the offering's own packages.
     */
    var paywallPackages: List<Package> = emptyList()
    var paywallAttributed: Boolean = false
    var paywallPlacement: String? = null
    /**
     * Null is sent as false in tracked events.
     */
    var paywallBaseline: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(NativeBridge(), "NativeBridge")
        setContentView(webView)
        // A widget's click opens its screen: the nav or widget extra becomes a query parameter.
        val start = Uri.parse(getString(R.string.start_url)).buildUpon()
        // Example: a nav extra of gallery appends ?nav=gallery to the start URL, and absent extras
        // add nothing.
        for (key in listOf("nav", "widget")) {
            intent.getStringExtra(key)?.let { start.appendQueryParameter(key, it) }
        }
        webView.loadUrl(start.build().toString())
    }

    inner class NativeBridge {
        /** Takes {"id", "type", "payload"} and hands the request to its handler on the UI thread. */
        @JavascriptInterface
        fun postMessage(message: String) {
            val request = JSONObject(message)
            // A missing id reads as 0 and a missing payload as an empty object, so handlers never
            // see null.
            val id = request.optInt("id")
            val payload = request.optJSONObject("payload") ?: JSONObject()
            // JavaScript interface calls arrive off the main thread, and the handlers create
            // dialogs and touch the WebView, so they run on the UI thread.
            runOnUiThread { handle(id, request.optString("type"), payload) }
        }
    }

    private fun handle(id: Int, type: String, payload: JSONObject) {
        // Types not listed here get no reply at all.
        when (type) {
            "getAppState" -> AppStateSnapshotProvider(this, id)()
            "share" -> ShareRunnable(this, id, payload, 0).run()
            "shareAsset" -> ShareRunnable(this, id, payload, 1).run()
            "purchase" -> Purchases.sharedInstance.getOfferingsWith(
                { error -> sendResult(id, JSONObject().put("entitled", false).put("code", error.code.name)) },
                PackagePurchaseCallback(this, id, payload.optString("packageType")),
            )
            "showPaywall" -> {
                // Built once and sent both when offerings fail to load and when there is no
                // current offering.
                val noOffering = JSONObject().put("presented", false).put("reason", "no_offering")
                Purchases.sharedInstance.getOfferingsWith({ sendResult(id, noOffering) }) { offerings ->
                    val offering = offerings.current
                    val context = payload.optString("context")
                    val source = payload.optString("source")
                    // An empty placement counts as none and takes the unattributed path.
                    val placement = payload.optString("placement").ifEmpty { null }
                    when {
                        offering == null -> sendResult(id, noOffering)
                        placement != null ->
                            PaywallViewRunnable(this, id, context, source, offering, placement).run()
                        else -> UnattributedPaywallViewRunnable(this, id, context, source, offering).run()
                    }
                }
            }
            "presentOnboardingPaywall" -> PaywallLaunchRunnable(id, 0, payload, this, PaywallCloseAction(this)).run()
            "getRemoteConfig" -> {
                val config = RemoteConfig.getInstance()
                config.fetchAndActivate().addOnCompleteListener(PurchaseCompleteListener(id, config, this))
            }
        }
    }

    /** Sends the result of a request back to the page. */
    fun sendResult(requestId: Int, result: JSONObject) {
        // The result's JSON text becomes a JavaScript object literal: id 3 with {"entitled":true}
        // runs window.onNativeResult(3, {"entitled":true}).
        runOnUiThread { webView.evaluateJavascript("window.onNativeResult($requestId, $result)", null) }
    }

    /** Hands an analytics event to the page. */
    fun trackEvent(name: String, params: JSONObject, sourceTag: String, baseline: Boolean) {
        val event = JSONObject()
            .put("name", name)
            .put("params", params)
            .put("source", sourceTag)
            .put("baseline", baseline)
        // Posted to the UI thread because WebView calls must run there.
        runOnUiThread { webView.evaluateJavascript("window.onNativeEvent($event)", null) }
    }

    /**
     * Missing favourites give an empty array; a stored string that is not a JSON array throws
     * JSONException.
     */
    fun readFavourites(): JSONArray =
        JSONArray(getSharedPreferences(packageName, Context.MODE_PRIVATE).getString("favourites", null) ?: "[]")

    /** The key the page uses for a package type: monthly, annual, ... */
    fun packageTypeName(type: PackageType): String = type.name.lowercase()

    /** Lists the stored paywall packages; choosing one buys it, cancelling reports cancelled. */
    fun presentOffering(offering: Offering) {
        // The click handler indexes this same snapshot, so which matches the order shown.
        val packages = paywallPackages
        AlertDialog.Builder(this)
            .setTitle(offering.identifier)
            .setItems(packages.map { it.identifier }.toTypedArray()) { _, which ->
                val pkg = packages[which]
                Purchases.sharedInstance.purchaseWith(
                    PurchaseParams.Builder(this, pkg).build(),
                    PurchaseSuccessCallback(this, paywallRequestId),
                    PurchaseErrorCallback(this, paywallRequestId, 0, pkg),
                )
            }
            .setOnCancelListener {
                // Only a cancel, by back press or outside touch, sends this reply; picking an item
                // reports through the purchase callbacks instead.
                sendResult(paywallRequestId, JSONObject().put("entitled", false).put("code", "cancelled"))
            }
            .show()
    }

    companion object {
        /** The date stored under key plus days, in epoch milliseconds; 0 when missing or unparseable. */
        fun entitlementEnd(prefs: SharedPreferences, fmt: SimpleDateFormat, key: String, days: Int): Long {
            val stored = prefs.getString(key, null) ?: return 0
            // Example: a stored date with days 30 returns that date's epoch milliseconds plus
            // 2,592,000,000.
            val date = try {
                fmt.parse(stored)
            } catch (e: ParseException) {
                null
            } ?: return 0
            return date.time + TimeUnit.DAYS.toMillis(days.toLong())
        }

        /**
         * True if any of the five flags is stored as true; absent flags count as false.
         */
        fun hasLegacyPremium(prefs: SharedPreferences): Boolean =
            listOf("purchased", "monthlySubscribed", "sixMonthSubscribed", "premiumapp", "subscribed")
                .any { prefs.getBoolean(it, false) }
    }
}
