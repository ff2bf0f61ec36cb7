/*
 * Maps each DailyState to a texts key and an English fallback, then returns the page's string for
 * that key when the page sent one.
 */
package app.texts

import app.widget.DailyState
import app.widget.WidgetState

/** The daily widget's headline for [dailyState], in the page's words when it sent them. */
fun headlineFor(state: WidgetState, dailyState: DailyState): String {
    val (key, default) = when (dailyState) {
        DailyState.NIGHT -> "dailyNight" to "A quiet sketch before bed?"
        DailyState.SUNRISE -> "dailySunrise" to "Start the day with a sketch"
        DailyState.MIDDAY -> "dailyMidday" to "A quick sketch at lunch?"
        DailyState.AFTERNOON -> "dailyAfternoon" to "Time for today's drawing"
        DailyState.EVENING -> "dailyEvening" to "Draw before the day ends"
        DailyState.LASTCALL -> "dailyLastCall" to "Last call to keep your streak"
        DailyState.ATRISK -> "dailyAtRisk" to "A freeze will cover today"
        DailyState.DONE -> "dailyDone" to "Done for today!"
        DailyState.MILESTONE -> "dailyMilestone" to "Milestone reached!"
        DailyState.LOST -> "dailyLost" to "Start a new streak today"
    }
    // Only a missing key falls back, so a key stored with an empty string yields an empty
    // headline. Example: LASTCALL with no dailyLastCall entry gives "Last call to keep your
    // streak".
    return state.text(key, default)
}
