/*
 * Checks the daily widget's done state at 250 dp: the streak count and the DONE headline. A
 * theme's done colour applies to both texts, a count override replaces the streak, and
 * maxHeadlineLength truncates the headline. A tap starts MainActivity with nav=learn, and the
 * activity then loads the page with that query.
 */
package app.widget

import app.texts.headlineFor
import com.rstream.learndrawing.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DailyWidgetTest {

    @Test
    fun drawsTheDoneStreakWideAndThemed() {
        val wide = draw(DailyWidgetReceiver(), """{"streak":5,"doneToday":true}""", width = 250)
        assertEquals(listOf("5", headlineFor(WidgetState(), DailyState.DONE)), wide.shown)

        val theme = """"theme":{"styles":{"done":{"color":"1E88E5"}},"maxHeadlineLength":8}"""
        val override = """"countOverride":{"enabled":true,"value":42}"""
        val themed = draw(DailyWidgetReceiver(), """{"streak":5,"doneToday":true,$theme,$override}""")
        // Count 42 comes from the enabled override, not the streak of 5. "Done fo…" is 7
        // characters plus the ellipsis, which equals the limit of 8. Colour 1E88E5 gains full
        // alpha FF.
        assertEquals(listOf("42" to 0xFF1E88E5, "Done fo\u2026" to 0xFF1E88E5), themed.texts)
    }

    @Test
    fun tapOpensTheLearnScreen() {
        // The click action is recorded from the layout's modifier. performClick starts its intent,
        // which the shadow then hands back.
        draw(DailyWidgetReceiver(), "{}").performClick(context)
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        assertEquals("learn", intent.getStringExtra("nav"))
        // Builds the activity from that same intent, so the nav extra reaches the WebView's URL.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertTrue(shadowOf(activity.webView).lastLoadedUrl.endsWith("?nav=learn"))
    }
}
