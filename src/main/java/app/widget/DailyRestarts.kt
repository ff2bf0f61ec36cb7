/*
 * Restart blocks for the three daily layouts. Each one calls its DailyWidget method again with the
 * arguments it captured and with the lowest bit of changed set, and ignores the force argument.
 */
package app.widget

class StreakRowRestart(
    private val widget: DailyWidget,
    private val state: WidgetState,
    private val dailyState: DailyState,
    private val isDark: Boolean,
    private val style: StateStyle?,
    private val changed: Int,
) : (R.n_2, Int) -> Unit {

    override fun invoke(composer: R.n_2, force: Int) =
        widget.streakRow(state, dailyState, isDark, style, composer, changed or 1)
}

class StreakColumnRestart(
    private val widget: DailyWidget,
    private val state: WidgetState,
    private val dailyState: DailyState,
    private val isDark: Boolean,
    private val changed: Int,
) : (R.n_2, Int) -> Unit {

    override fun invoke(composer: R.n_2, force: Int) =
        widget.streakColumn(state, dailyState, isDark, composer, changed or 1)
}

/**
 * Carries a style that is not null and no isDark, to match themedColumn's parameters, unlike the
 * nullable style of the row restart.
 */
class ThemedColumnRestart(
    private val widget: DailyWidget,
    private val state: WidgetState,
    private val dailyState: DailyState,
    private val style: StateStyle,
    private val changed: Int,
) : (R.n_2, Int) -> Unit {

    override fun invoke(composer: R.n_2, force: Int) =
        widget.themedColumn(state, dailyState, style, composer, changed or 1)
}
