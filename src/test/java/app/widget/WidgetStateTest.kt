/*
 * Checks the narrow daily widget's choice of DailyState when several flags hold at once. It also
 * checks which theme style key colours the count, and the hour-dependent states, by moving the
 * default time zone so the local hour is fixed. Finally it checks that WidgetState.read falls back
 * to defaults for a missing or malformed saved state and keeps defaults for fields the JSON leaves
 * out.
 */
package app.widget

import app.store.read
import app.texts.headlineFor
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WidgetStateTest {

    /**
     * Opaque green: the styles' 00FF00 with full alpha.
     */
    private val green = 0xFF00FF00

    /** Draws [json] on a narrow daily widget and checks the headline of [expected] and the count's colour. */
    private fun check(json: String, expected: DailyState, countColor: Long? = null) {
        val drawn = draw(DailyWidgetReceiver(), json)
        assertEquals(headlineFor(WidgetState(), expected), drawn.shown.last())
        // The count is the first text drawn.
        if (countColor != null) assertEquals(countColor, drawn.texts.first().second)
    }

    /** Runs [block] in a time zone where the clock shows [hour]. */
    private fun atHour(hour: Int, block: () -> Unit) {
        val saved = TimeZone.getDefault()
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        // The offset in hours is ((hour − utcHour + 36) % 24) − 12, which always lies between −12
        // and +11. The +36 keeps the operand positive. Example: hour 22 at UTC 5 gives (53 % 24) −
        // 12 = −7, and 5 − 7 ≡ 22.
        TimeZone.setDefault(SimpleTimeZone(((hour - utcHour + 36) % 24 - 12) * 3_600_000, "test"))
        // Restores the zone even when the check fails, so other tests keep the real clock.
        try { block() } finally { TimeZone.setDefault(saved) }
    }

    @Test
    fun dailyStateOrderAndStyleKeys() {
        val style = { key: String -> """"theme":{"styles":{"$key":{"color":"00FF00"}}}""" }
        // doneToday, lost and milestone are all set, yet MILESTONE wins, and its count takes the
        // "done" style.
        check("""{"doneToday":true,"lost":true,"milestone":30,${style("done")}}""", DailyState.MILESTONE, green)
        check("""{"lost":true,"streak":3,"freezeCount":1}""", DailyState.LOST)
        // At 3 a.m. the same streak-with-freeze state reads as NIGHT.
        atHour(3) { check("""{"streak":3,"freezeCount":1}""", DailyState.NIGHT) }
        atHour(22) {
            // At 22:00 a streak with a freeze is ATRISK, and its count is coloured by the "freeze"
            // style.
            check("""{"streak":3,"freezeCount":1,${style("freeze")}}""", DailyState.ATRISK, green)
            // With no streak, the late hour gives LASTCALL.
            check("""{"freezeCount":1}""", DailyState.LASTCALL)
        }
    }

    @Test
    fun readGivesDefaultsForWhatIsMissingOrMalformed() {
        assertEquals(WidgetState(), WidgetState.read(context))
        widgetPrefs.edit().putString("widget_state", "not json").commit()
        // Unparsable JSON gives the same defaults as no saved state.
        assertEquals(WidgetState(), WidgetState.read(context))
        widgetPrefs.edit().putString("widget_state", """{"streak":2}""").commit()
        // Only streak is taken from the JSON; every other field keeps its default.
        assertEquals(WidgetState(streak = 2), WidgetState.read(context))
    }
}
