/*
 * Draws the daily streak widget. content sorts the moment into a DailyState: done today, lost, or
 * an hour band of the local clock. It then looks up a themed StateStyle for that state, and with
 * none paints a background chosen from dark mode and the state. The card's action opens
 * MainActivity with "nav" = "learn", and its body comes from DailyBody. streakRow, streakColumn
 * and themedColumn each compute their own dirty bits and register a restart object, and stateColor
 * supplies the warning, done or plain text colour.
 */
package app.widget

import N5.u0_2

import R.o0_2

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color

import app.common.WidgetRestart
import app.store.read
import app.texts.headlineFor

import com.rstream.learndrawing.MainActivity

import i2.E0
import i2.L

import java.util.Calendar

import k0.T_2

class DailyWidget : L() {

    val sizeMode: E0 = E0.a
    /**
     * Text colours for light and dark mode; streakRow falls back to them, and stateColor returns
     * them for states with no colour of their own.
     */
    val textDark: Long = T_2.e(4282791470L)
    val textLight: Long = T_2.e(4294372835L)
    val amber: Long = T_2.e(4293962044L)
    val teal: Long = T_2.e(4282366134L)
    /**
     * doneColor marks DONE and MILESTONE; the warning pair marks LASTCALL and ATRISK, with the
     * Dark variant used when the night UI mode is on.
     */
    val doneColor: Long = T_2.e(4280515192L)
    val warningColor: Long = T_2.e(4287261230L)
    val warningColorDark: Long = T_2.e(4293444218L)
    val deepBrown: Long = T_2.e(4281209865L)

    fun colorProvider(color: Long): s2.h_2 = s2.h_2(color)

    override fun b(): E0 = sizeMode

    override suspend fun c(context: Context) {
        val state = WidgetState.read(context)
        l7.a_2.N(Z.b_2(-1886767239, DailyWidgetContent(this, state), true))
    }

    fun content(state: WidgetState, composer: R.n_2, changed: Int) {
        val composerImpl = composer as R.r_2
        composerImpl.W(1426305500)
        // Two slots here: state sets 4 or 2 and this sets 32 or 16. The skip test compares against
        // 0x12 = 18, the value when both got the lower bit and bit 0 of changed is clear.
        var dirty = if ((changed and 6) == 0) (if (composerImpl.h(state)) 4 else 2) or changed else changed
        if ((changed and 0x30) == 0) {
            dirty = dirty or
                if (if ((changed and 0x40) == 0) composerImpl.f(this) else composerImpl.h(this)) 32 else 16
        }
        // Skip when nothing this call depends on has changed
        if ((dirty and 0x13) == 18 && composerImpl.z()) {
            composerImpl.N()
        } else {
            val context = composerImpl.k(g2.h_2.b) as Context
            val size = (composerImpl.k(g2.h_2.a) as Z0.g_2).a
            val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
            // Order matters: doneToday outranks lost, and both outrank the clock. At 22:00 with
            // doneToday and lost false, freezeCount 1 and streak 5 give ATRISK, while streak 0
            // gives LASTCALL; at 07:00 the same state gives SUNRISE.
            val dailyState = when {
                state.doneToday -> if (state.milestone != null) DailyState.MILESTONE else DailyState.DONE
                state.lost -> DailyState.LOST
                hour in 0 until 6 -> DailyState.NIGHT
                hour in 6 until 10 -> DailyState.SUNRISE
                hour in 10 until 14 -> DailyState.MIDDAY
                hour in 14 until 18 -> DailyState.AFTERNOON
                hour in 18 until 21 -> DailyState.EVENING
                // Only hours 21 to 23 reach this line, since every earlier hour is caught above.
                state.freezeCount > 0 && state.streak > 0 -> DailyState.ATRISK
                else -> DailyState.LASTCALL
            }
            // Widths from 220 up get the wide layout
            val isWide = Z0.g_2.b(size).compareTo(220f) >= 0
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("nav", "learn")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val action = j2.e_2(intent, V4.g_2.O())
            val isDark = (context.resources.configuration.uiMode and
                    Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            val theme = state.theme
            // The theme is searched by state name. ATRISK uses the "freeze" entry, and DONE and
            // MILESTONE share "done". A missing key leaves style null, the same as having no
            // theme.
            val style: StateStyle? = if (theme != null) {
                val key = when (dailyState) {
                    DailyState.NIGHT -> "night"
                    DailyState.SUNRISE -> "sunrise"
                    DailyState.MIDDAY -> "midday"
                    DailyState.AFTERNOON -> "afternoon"
                    DailyState.EVENING -> "evening"
                    DailyState.LASTCALL -> "lastcall"
                    DailyState.ATRISK -> "freeze"
                    DailyState.DONE, DailyState.MILESTONE -> "done"
                    DailyState.LOST -> "lost"
                }
                theme.styles[key]
            } else {
                null
            }
            var modifier: g2.n_2 = u0_2.X(g2.l_2.a)
            // Without a themed style the background follows the state
            if (style == null) {
                // In dark mode only NIGHT gets its own background. In light mode SUNRISE, MIDDAY,
                // DONE and MILESTONE share the else colour, and LASTCALL and ATRISK share one.
                val background = if (isDark) {
                    T_2.e(if (dailyState == DailyState.NIGHT) 4280556590L else 4281082138L)
                } else {
                    when (dailyState) {
                        DailyState.NIGHT -> T_2.e(4293913336L)
                        DailyState.LOST -> T_2.e(4294175197L)
                        DailyState.AFTERNOON -> T_2.e(4294966777L)
                        DailyState.EVENING -> T_2.e(4294965486L)
                        DailyState.LASTCALL, DailyState.ATRISK -> T_2.e(4294963670L)
                        else -> T_2.e(4294967295L)
                    }
                }
                modifier = modifier.c(g2.c_2(s2.h_2(background)))
            }
            // With a style, the modifier carries no background colour. Both paths get the same
            // a.a_2.y wrapping with 24 and the action built from the MainActivity intent.
            a7.f_2.b(
                a.a_2.y(modifier, 24).c(h2.b_2(action)),
                null,
                Z.c_2.c(
                    -2014446022,
                    DailyBody(style, size, context, isWide, this, state, dailyState, isDark),
                    composerImpl,
                ),
                composerImpl,
                384,
                2,
            )
        }
        val scope: o0_2? = composerImpl.s()
        if (scope != null) {
            // The stored WidgetRestart holds this, changed and state so content can be run again
            // for the same arguments.
            scope.d = WidgetRestart(this, changed, 1, state)
        }
    }

    /**
     * Builds the streak row colours and leaves layout to StreakRowBody. With a style, primary is
     * the parsed style colour, and secondary and tertiary are derived from it with 0.82 and 0.78.
     * Without one, primary is the plain text colour, and secondary and tertiary both follow the
     * stateColor mapping, so they come out equal.
     */
    fun streakRow(
        state: WidgetState,
        dailyState: DailyState,
        isDark: Boolean,
        style: StateStyle?,
        composer: R.n_2,
        changed: Int,
    ) {
        val composerImpl = composer as R.r_2
        composerImpl.W(-1035777173)
        // Five slots: state 4/2, dailyState 32/16, isDark 256/128, style 2048/1024, this
        // 16384/8192. All lower values with bit 0 clear give 0x2492 = 9362, the skip value.
        var dirty = if ((changed and 6) == 0) (if (composerImpl.h(state)) 4 else 2) or changed else changed
        if ((changed and 0x30) == 0) {
            dirty = dirty or if (composerImpl.f(dailyState)) 32 else 16
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or if (composerImpl.g(isDark)) 256 else 128
        }
        if ((changed and 0xc00) == 0) {
            dirty = dirty or if (composerImpl.f(style)) 2048 else 1024
        }
        if ((changed and 0x6000) == 0) {
            dirty = dirty or
                if (if ((changed and 0x8000) == 0) composerImpl.f(this) else composerImpl.h(this)) 16384 else 8192
        }
        if ((dirty and 0x2493) == 9362 && composerImpl.z()) {
            composerImpl.N()
        } else {
            // custom is null only without a style. A style whose colour cannot be parsed still
            // yields a non-null custom in opaque white, so the row text turns white and does not
            // fall back to the state colours.
            val custom: k0.v_2? = if (style != null) {
                val color = style.color
                var parsed = Color.WHITE
                try {
                    // A missing '#' is added first. If parsing throws, parsed stays opaque white.
                    parsed = Color.parseColor(if (!color.startsWith("#")) "#$color" else color)
                } catch (_: Exception) {
                }
                k0.v_2(T_2.c(parsed))
            } else {
                null
            }
            val primary = custom?.a ?: if (isDark) textLight else textDark
            val secondary = if (custom != null) {
                k0.v_2.b(0.82f, custom.a)
            } else {
                when (dailyState) {
                    DailyState.LASTCALL, DailyState.ATRISK -> if (isDark) warningColorDark else warningColor
                    DailyState.DONE, DailyState.MILESTONE -> doneColor
                    else -> if (isDark) textLight else textDark
                }
            }
            val tertiary = if (custom != null) k0.v_2.b(0.78f, custom.a) else stateColor(dailyState, isDark)
            // isDone is true for both DONE and MILESTONE and goes to StreakRowBody with the three
            // colours.
            val isDone = dailyState == DailyState.DONE || dailyState == DailyState.MILESTONE
            W6.n_2.h(
                u0_2.X(g2.l_2.a),
                0,
                1,
                Z.c_2.c(
                    -1299755313,
                    StreakRowBody(this, state, dailyState, isDone, primary, secondary, tertiary),
                    composerImpl,
                ),
                composerImpl,
                3072,
                2,
            )
        }
        val scope: o0_2? = composerImpl.s()
        if (scope != null) {
            scope.d = StreakRowRestart(this, state, dailyState, isDark, style, changed)
        }
    }

    /**
     * Wraps StreakColumnBody with no colour work of its own. The slots are state 4/2, dailyState
     * 32/16, isDark 256/128 and this 2048/1024, so the skip value is 0x492 = 1170.
     */
    fun streakColumn(
        state: WidgetState,
        dailyState: DailyState,
        isDark: Boolean,
        composer: R.n_2,
        changed: Int,
    ) {
        val composerImpl = composer as R.r_2
        composerImpl.W(262957017)
        var dirty = if ((changed and 6) == 0) (if (composerImpl.h(state)) 4 else 2) or changed else changed
        if ((changed and 0x30) == 0) {
            dirty = dirty or if (composerImpl.f(dailyState)) 32 else 16
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or if (composerImpl.g(isDark)) 256 else 128
        }
        if ((changed and 0xc00) == 0) {
            dirty = dirty or
                if (if ((changed and 0x1000) == 0) composerImpl.f(this) else composerImpl.h(this)) 2048 else 1024
        }
        if ((dirty and 0x493) == 1170 && composerImpl.z()) {
            composerImpl.N()
        } else {
            l7.a_2.d(
                u0_2.X(g2.l_2.a),
                1,
                1,
                Z.c_2.c(499435043, StreakColumnBody(this, state, dailyState, isDark), composerImpl),
                composerImpl,
                3072,
                0,
            )
        }
        val scope: o0_2? = composerImpl.s()
        if (scope != null) {
            scope.d = StreakColumnRestart(this, state, dailyState, isDark, changed)
        }
    }

    /**
     * Prepares the text for the themed layout and needs state.theme to be non-null, since the !!
     * throws otherwise. The style colour is parsed as in streakRow, falling back to opaque white.
     * Count, shortened headline, text colour and done flag then go to ThemedColumnBody.
     */
    fun themedColumn(
        state: WidgetState,
        dailyState: DailyState,
        style: StateStyle,
        composer: R.n_2,
        changed: Int,
    ) {
        val composerImpl = composer as R.r_2
        composerImpl.W(350773685)
        var dirty = if ((changed and 6) == 0) (if (composerImpl.h(state)) 4 else 2) or changed else changed
        if ((changed and 0x30) == 0) {
            dirty = dirty or if (composerImpl.f(dailyState)) 32 else 16
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or if (composerImpl.f(style)) 256 else 128
        }
        if ((changed and 0xc00) == 0) {
            dirty = dirty or
                if (if ((changed and 0x1000) == 0) composerImpl.f(this) else composerImpl.h(this)) 2048 else 1024
        }
        if ((dirty and 0x493) == 1170 && composerImpl.z()) {
            composerImpl.N()
        } else {
            val theme = state.theme!!
            val color = style.color
            var parsedColor = Color.WHITE
            try {
                parsedColor = Color.parseColor(if (!color.startsWith("#")) "#$color" else color)
            } catch (_: Exception) {
            }
            val countOverride = state.countOverride
            // An enabled override shows its value; a disabled or absent one shows the streak. With
            // streak 3, an enabled value 10 gives "10" and a disabled one gives "3".
            val count: String = if (countOverride != null) {
                (if (countOverride.enabled) countOverride.value.toString() else null)
                    ?: state.streak.toString()
            } else {
                state.streak.toString()
            }
            val headline = headlineFor(state, dailyState)
            // With maxLength 20, a 25-character headline becomes its first 19 characters plus the
            // ellipsis, 20 in all, and one of exactly 20 is kept whole. A maxLength below 1 with a
            // longer headline makes take throw.
            val maxLength = theme.maxHeadlineLength
            // Cut long headlines and end them with an ellipsis
            val shownHeadline = if (headline.length > maxLength) headline.take(maxLength - 1) + "\u2026" else headline
            val isDone = dailyState == DailyState.DONE || dailyState == DailyState.MILESTONE
            // textColor stays a colour string and is not parsed here. Done states use the style
            // colour; the others use pendingColor, or accentColor when pendingColor is empty.
            val textColor = if (isDone) {
                style.color
            } else {
                style.pendingColor.ifEmpty { state.accentColor }
            }
            l7.a_2.d(
                u0_2.X(g2.l_2.a),
                0,
                1,
                Z.c_2.c(
                    89088127,
                    ThemedColumnBody(
                        theme, parsedColor, shownHeadline, this, state, dailyState, count, style, textColor, isDone,
                    ),
                    composerImpl,
                ),
                composerImpl,
                3072,
                2,
            )
        }
        val scope: o0_2? = composerImpl.s()
        if (scope != null) {
            scope.d = ThemedColumnRestart(this, state, dailyState, style, changed)
        }
    }

    /**
     * This is the same mapping streakRow uses for its secondary colour when there is no style.
     * Every state outside the warning and done groups gets the plain text colour.
     */
    fun stateColor(dailyState: DailyState, isDark: Boolean): Long = when (dailyState) {
        DailyState.LASTCALL, DailyState.ATRISK -> if (isDark) warningColorDark else warningColor
        DailyState.DONE, DailyState.MILESTONE -> doneColor
        else -> if (isDark) textLight else textDark
    }
}
