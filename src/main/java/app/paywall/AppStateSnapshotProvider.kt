/*
 * Collects streak counters, language, course plan, recent videos, entitlement end dates, legacy
 * purchase flags and favourites from the activity's private shared preferences into one JSON
 * object, then passes it to the activity's sendResult under the stored request id. Each section is
 * added only when it has data. Single reads are wrapped in runCatching so a value stored under
 * another type falls back to a default. The video sections have their own try blocks, and an outer
 * catch of Exception still lets the partly built object be sent.
 */
package app.paywall

import android.content.Context

import com.rstream.learndrawing.MainActivity

import java.text.SimpleDateFormat
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/** Builds a snapshot of the app state from shared preferences, leaving out
 *  empty fields, and sends it back for the request. */
class AppStateSnapshotProvider(
    private val activity: MainActivity,
    private val requestId: Int,
) : () -> Unit {
    override fun invoke() {
        val out = JSONObject()
        try {
            val prefs = activity.getSharedPreferences(activity.packageName, Context.MODE_PRIVATE)
            // runCatching turns a ClassCastException from a key stored under another type into 0,
            // so a bad value counts as no streak instead of failing the snapshot.
            val streak = runCatching { prefs.getInt("VideoStreakCount", 0) }.getOrDefault(0)
            val best = runCatching { prefs.getInt("HighestVideoStreakCount", 0) }.getOrDefault(0)
            val last = runCatching { prefs.getLong("StreakLastClickTime", 0L) }.getOrDefault(0L)
            val lang = runCatching { prefs.getString("languageset", null) }.getOrNull()
            val favs = runCatching { activity.readFavourites() }.getOrElse { JSONArray() }

            // The empty onboarding object marks that some stored state exists; a saved language
            // alone is enough to add it, even with zero streak and no favourites.
            if (lang != null || streak > 0 || best > 0 || last > 0 || favs.length() > 0) {
                out.put("onboarding", JSONObject())
            }
            // maxStreak is the larger of the stored best and the current count, so best=3 with
            // streak=5 reports 5; lastActiveTs is left out when the stored time is 0.
            if (streak > 0 || best > 0 || last > 0) {
                out.put(
                    "streak",
                    JSONObject()
                        .put("count", streak)
                        .put("maxStreak", maxOf(best, streak))
                        .apply { if (last > 0) put("lastActiveTs", last) },
                )
            }
            // A blank but non-null language still adds onboarding above, yet is not reported as
            // contentLanguage here.
            if (!lang.isNullOrBlank()) out.put("contentLanguage", lang)
            val planName = runCatching { prefs.getString("currentPlanName", null) }.getOrNull()
            // The course id defaults to an empty string, so one course entry is produced as soon
            // as a non-blank plan name exists.
            if (!planName.isNullOrBlank()) {
                out.put(
                    "courseProgress",
                    JSONArray().put(
                        JSONObject()
                            .put("course", runCatching { prefs.getString("currentCourseId", null) }.getOrNull() ?: "")
                            .put("name", planName),
                    ),
                )
            }
            // Recent videos from the stored history, plus the currently
            // opened video with a thumbnail URL built from its id. Each read
            // is isolated so one malformed value does not drop the rest.
            try {
                // A missing history becomes JSONObject(""), which throws and is swallowed by the
                // catch below, leaving recentVideos out.
                val recent = JSONObject(
                    prefs.getString("recentVideo", null) ?: ""
                )
                val arr = recent.optJSONArray("recentVideo")
                if (arr != null) {
                    val videos = JSONArray()
                    for (i in 0 until arr.length()) {
                        val o = arr.optJSONObject(i) ?: continue
                        val code = o.optString("Effect_code")
                        // optString yields an empty string for a missing key, so entries without
                        // an effect code are skipped.
                        if (code.isNullOrBlank()) continue
                        videos.put(
                            JSONObject()
                                .put("id", code)
                                .put("title", o.optString("Effect_name"))
                                .put("thumb", o.optString("image_url")),
                        )
                    }
                    // Only a non-empty list is stored, so the current-video step can tell whether
                    // it must start a fresh array.
                    if (videos.length() > 0) out.put("recentVideos", videos)
                }
            } catch (ignored: Throwable) {}
            try {
                val vid = prefs.getString("currentVideoId", null)
                if (!vid.isNullOrBlank()) {
                    // The current video is appended after the history entries, reusing the stored
                    // array if there is one; no check is made for an id already in the history.
                    val vids = out.optJSONArray("recentVideos") ?: JSONArray()
                    vids.put(
                        JSONObject()
                            .put("id", vid)
                            .put("title", prefs.getString("currentVideoTitle", null) ?: "")
                            .put("thumb", "https://i.ytimg.com/vi/" + vid + "/mqdefault.jpg"),
                    )
                    out.put("recentVideos", vids)
                }
            } catch (ignored: Throwable) {}

            // Entitlement window from the legacy/consumable purchase dates
            val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // Each entitlementEnd call gets a preference key, the shared date format and a day
            // count (14 or 7); the later result becomes premiumUntil, and a value of 0 or less
            // leaves the section out.
            val premiumUntil = maxOf(
                MainActivity.entitlementEnd(prefs, fmt, "articlePurchaseDate", 14),
                MainActivity.entitlementEnd(prefs, fmt, "fullAppConsumablePurchaseDate", 7),
            )
            if (premiumUntil > 0) {
                out.put("entitlementWindow", JSONObject().put("premiumUntil", premiumUntil))
            }

            // The individual flags are copied only when hasLegacyPremium accepts the preferences;
            // a missing flag reads as false.
            if (MainActivity.hasLegacyPremium(prefs)) {
                out.put(
                    "legacyPremium",
                    JSONObject()
                        .put("purchased", prefs.getBoolean("purchased", false))
                        .put("monthlySubscribed", prefs.getBoolean("monthlySubscribed", false))
                        .put("sixMonthSubscribed", prefs.getBoolean("sixMonthSubscribed", false))
                        .put("premiumapp", prefs.getBoolean("premiumapp", false))
                        .put("subscribed", prefs.getBoolean("subscribed", false)),
                )
            }

            if (favs.length() > 0) out.put("favourites", favs)
        } catch (ignored: Exception) {}

        // Runs whether or not the try block finished, so the caller may receive a partial object.
        activity.sendResult(requestId, out)
    }
}
