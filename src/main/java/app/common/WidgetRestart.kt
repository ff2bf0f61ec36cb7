/*
 * Holds the widget, state and changed flags so that the call can be repeated later; the force
 * argument is never read, and modes other than 1 do nothing.
 */
package app.common

import app.widget.DailyWidget
import app.widget.WidgetState

/** Restart block shared by mode: 1 calls [DailyWidget.content] again. */
class WidgetRestart(
    private val widget: DailyWidget,
    private val changed: Int,
    private val mode: Int,
    private val state: WidgetState,
) : (R.n_2, Int) -> Unit {

    override fun invoke(composer: R.n_2, force: Int) {
        // Setting the lowest bit of changed turns 4 into 5.
        if (mode == 1) widget.content(state, composer, changed or 1)
    }
}
