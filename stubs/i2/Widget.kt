// Stand-in for the widget toolkit's widget base, its size mode and its AppWidgetProvider receiver.
package i2

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

enum class E0 { a }

abstract class L {
    abstract fun b(): E0
    abstract suspend fun c(context: Context)
}

/** Runs its widget's [L.c] on each update, with the context and the widget's size as locals. */
abstract class WidgetReceiver : AppWidgetProvider() {
    abstract val widget: L

    override fun onUpdate(context: Context, manager: AppWidgetManager, ids: IntArray) {
        for (id in ids) {
            val options = manager.getAppWidgetOptions(id)
            val size = Z0.g_2(
                options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH).toFloat(),
                options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT).toFloat(),
            )
            R.r_2.last = R.r_2(mapOf(g2.h_2.b to context, g2.h_2.a to size))
            suspend { widget.c(context) }.startCoroutine(Continuation(EmptyCoroutineContext) { it.getOrThrow() })
        }
    }
}
