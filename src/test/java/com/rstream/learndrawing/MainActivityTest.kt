/*
 * Drives MainActivity through the bridge helpers, which read the page-facing result from the last
 * evaluated script. The tests cover the getAppState snapshot built from the package's preferences,
 * the entitlementEnd and hasLegacyPremium helpers, and the share and shareAsset requests, whose
 * chooser intents are read back from the activity shadow.
 */
package com.rstream.learndrawing

import android.content.Context
import android.content.Intent
import android.net.Uri

import java.text.SimpleDateFormat
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Same pattern as the stored purchase dates, in the default locale and time zone, so the
     * expected timestamps match the activity's parsing.
     */
    private val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    private fun prefs(activity: MainActivity) = activity.getSharedPreferences(activity.packageName, Context.MODE_PRIVATE)

    @Test
    fun appStateSendsEachSection() {
        val activity = startApp()
        // With nothing stored, the snapshot is an empty object.
        assertEquals("{}", result(activity.post("getAppState")).toString())

        prefs(activity).edit()
            .putInt("VideoStreakCount", 5).putInt("HighestVideoStreakCount", 3).putLong("StreakLastClickTime", 1000L)
            .putString("languageset", "en")
            .putString("currentPlanName", "Basics").putString("currentCourseId", "c1")
            .putString("recentVideo", """{"recentVideo":[{"Effect_code":"v1","Effect_name":"Cat","image_url":"t1"},{"Effect_name":"no code"}]}""")
            .putString("currentVideoId", "v2").putString("currentVideoTitle", "Dog")
            .putString("articlePurchaseDate", "2026-01-01 00:00:00")
            .putBoolean("monthlySubscribed", true)
            .putString("favourites", "[7]")
            .commit()
        val state = result(activity.post("getAppState"))

        assertEquals("{}", state.getJSONObject("onboarding").toString())
        // maxStreak is 5 though the stored highest is 3. The test expects the larger of count and
        // highest.
        assertEquals("""{"count":5,"maxStreak":5,"lastActiveTs":1000}""", state.getJSONObject("streak").toString())
        assertEquals("en", state.getString("contentLanguage"))
        assertEquals("""[{"course":"c1","name":"Basics"}]""", state.getJSONArray("courseProgress").toString())
        val videos = state.getJSONArray("recentVideos")
        // Two entries: v1 from the history and the current video v2. The history entry without
        // Effect_code is dropped.
        assertEquals(2, videos.length())
        assertEquals("""{"id":"v1","title":"Cat","thumb":"t1"}""", videos.getJSONObject(0).toString())
        // The current video's thumbnail is built from its id.
        assertEquals("https://i.ytimg.com/vi/v2/mqdefault.jpg", videos.getJSONObject(1).getString("thumb"))
        // The purchase date plus 14 days.
        val until = fmt.parse("2026-01-15 00:00:00")!!.time
        assertEquals(until, state.getJSONObject("entitlementWindow").getLong("premiumUntil"))
        assertTrue(state.getJSONObject("legacyPremium").getBoolean("monthlySubscribed"))
        assertEquals("[7]", state.getJSONArray("favourites").toString())
    }

    @Test
    fun snapshotRules() {
        val activity = startApp()
        val prefs = prefs(activity)
        // A malformed favourites value and history are left out; the rest is still sent.
        prefs.edit().putString("favourites", "{").putString("recentVideo", "[").putString("languageset", "de").commit()
        // The malformed favourites and history are left out, while onboarding and the language are
        // still sent.
        assertEquals("""{"onboarding":{},"contentLanguage":"de"}""", result(activity.post("getAppState")).toString())

        // A missing key or an unparsable date gives 0. A parsable one gives that moment plus the
        // given 7 days.
        assertEquals(0L, MainActivity.entitlementEnd(prefs, fmt, "missing", 7))
        prefs.edit().putString("bad", "yesterday").putString("day", "2026-03-01 12:00:00").commit()
        assertEquals(0L, MainActivity.entitlementEnd(prefs, fmt, "bad", 7))
        assertEquals(fmt.parse("2026-03-08 12:00:00")!!.time, MainActivity.entitlementEnd(prefs, fmt, "day", 7))
        // None of the legacy premium flags is stored in these prefs.
        assertFalse(MainActivity.hasLegacyPremium(prefs))
    }

    @Test
    fun shareTextOpensChooser() {
        val activity = startApp()
        val sent = activity.post("share", JSONObject().put("text", "Hi").put("url", "https://example.org"))
        assertEquals("""{"shared":true}""", result(sent).toString())
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // Text and URL are joined by a newline in the chooser's send intent.
        assertEquals("Hi\nhttps://example.org", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun shareAssetWritesAndSharesFile() {
        val activity = startApp()
        // "AQID" is the base64 of bytes 1, 2 and 3. The filename's space and "!" are each expected
        // to become "-".
        val payload = JSONObject().put("data", "data:image/png;base64,AQID").put("filename", "my proof!.png")
        assertEquals("""{"shared":true}""", result(activity.post("shareAsset", payload)).toString())
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("image/png", send.type)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The "share" segment means the file was written under cacheDir/share, since the provider
        // stub builds paths relative to the cache dir.
        assertEquals("content://com.rstream.learndrawing.fileprovider/share/my-proof-.png", uri.toString())
        // Reading back goes through FileProvider.openFile, proving the bytes were written.
        val served = activity.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        assertEquals(listOf<Byte>(1, 2, 3), served.toList())

        // A single base64 character cannot decode to a byte, so the request reports shared false.
        val bad = JSONObject().put("data", "data:image/png;base64,A")
        assertEquals("""{"shared":false}""", result(activity.post("shareAsset", bad)).toString())
    }
}
