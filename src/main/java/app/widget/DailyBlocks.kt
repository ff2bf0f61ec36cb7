/*
 * Function objects that lay out the daily widget. DailyBody picks a layout and calls the matching
 * DailyWidget method. Each row or column body then draws a state icon, the count and the headline
 * through the shared icon and text helpers. The headline comes from headlineFor and the count is
 * the streak, except in the themed column, which takes a precomputed headline, count and colours.
 */
package app.widget

import N5.u0_2

import android.content.Context
import android.graphics.Color

import app.icons.stateIconBitmap
import app.texts.headlineFor

import k0.T_2

class DailyWidgetContent(private val widget: DailyWidget, private val state: WidgetState) : (R.n_2, Int) -> Unit {

    override fun invoke(composer: R.n_2, changed: Int) = widget.content(state, composer, 0)
}

/** Wide: streakRow. Narrow: themedColumn when there is a style, else streakColumn. */
class DailyBody(
    private val style: StateStyle?,
    private val size: Long,
    private val context: Context,
    private val isWide: Boolean,
    private val widget: DailyWidget,
    private val state: WidgetState,
    private val dailyState: DailyState,
    private val isDark: Boolean,
) : (R.n_2, Int) -> Unit {

    /**
     * Width is checked before style, so a wide widget always gets streakRow, which receives the
     * style as well. Example: a narrow widget with a null style gets streakColumn.
     */
    override fun invoke(composer: R.n_2, changed: Int) = when {
        isWide -> widget.streakRow(state, dailyState, isDark, style, composer, 0)
        style != null -> widget.themedColumn(state, dailyState, style, composer, 0)
        else -> widget.streakColumn(state, dailyState, isDark, composer, 0)
    }
}

/** Icon, count (primary) and headline (secondary). */
class StreakRowBody(
    private val widget: DailyWidget,
    private val state: WidgetState,
    private val dailyState: DailyState,
    private val isDone: Boolean,
    private val primary: Long,
    private val secondary: Long,
    private val tertiary: Long,
) : (n2.r_2, R.n_2, Int) -> Unit {

    override fun invoke(row: n2.r_2, composer: R.n_2, changed: Int) {
        icon(state, dailyState, composer)
        // The count shown is state.streak; countOverride plays no part here.
        text(widget, state.streak.toString(), primary, 28, composer)
        R7.a_2.N(n2.t_2(s2.d_2.a), composer, 0)
        text(widget, headlineFor(state, dailyState), secondary, 13, composer)
    }
}

/** Icon, count (amber in dark mode, else deep brown) and headline in the state's colour. */
class StreakColumnBody(
    private val widget: DailyWidget,
    private val state: WidgetState,
    private val dailyState: DailyState,
    private val isDark: Boolean,
) : (n2.h_2, R.n_2, Int) -> Unit {

    override fun invoke(column: n2.h_2, composer: R.n_2, changed: Int) {
        icon(state, dailyState, composer)
        // The count colour depends only on isDark, while the headline takes the state's colour
        // from stateColor.
        text(widget, state.streak.toString(), if (isDark) widget.amber else widget.deepBrown, 28, composer)
        text(widget, headlineFor(state, dailyState), widget.stateColor(dailyState, isDark), 13, composer)
    }
}

/** Icon, count in the style's colour and headline in [textColor] (teal or amber when unparsable). */
class ThemedColumnBody(
    private val theme: WidgetTheme,
    private val parsedColor: Int,
    private val shownHeadline: String,
    private val widget: DailyWidget,
    private val state: WidgetState,
    private val dailyState: DailyState,
    private val count: String,
    private val style: StateStyle,
    private val textColor: String,
    private val isDone: Boolean,
) : (n2.h_2, R.n_2, Int) -> Unit {

    override fun invoke(column: n2.h_2, composer: R.n_2, changed: Int) {
        // A colour without a leading # gets one, so "1E88E5" parses as "#1E88E5". An empty or
        // unparsable string falls back to teal when done, else to amber.
        val headlineColor = runCatching {
            T_2.c(Color.parseColor(if (textColor.startsWith("#")) textColor else "#$textColor"))
        }.getOrElse { if (isDone) widget.teal else widget.amber }
        icon(state, dailyState, composer)
        // parsedColor is already an int and is only converted here, unlike the headline colour
        // parsed above.
        text(widget, count, T_2.c(parsedColor), 28, composer)
        text(widget, shownHeadline, headlineColor, 13, composer)
    }
}

/**
 * Renders a fresh 96-pixel stateIconBitmap on every call: one filled circle in the state's colour.
 */
private fun icon(state: WidgetState, dailyState: DailyState, composer: R.n_2) =
    W6.n_2.c(g2.d_2(stateIconBitmap(state, 96, dailyState)), u0_2.o0(32), 0, composer, 48)

/**
 * The bodies here pass 28 for counts and 13 for headlines, with the colour wrapped by
 * widget.colorProvider.
 */
private fun text(widget: DailyWidget, text: String, color: Long, sp: Int, composer: R.n_2) = r2.g_2.d(
    text, null, r2.h_2(widget.colorProvider(color), Z0.m_2(R7.a_2.i0(sp)), r2.b_2(700), 120), 2, composer, 3072, 2,
)
