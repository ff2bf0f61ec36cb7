/*
 * Helpers shared by the widget tests. They provide the application context and the prefs that hold
 * the widget state as JSON. draw saves a state, binds widget 1 with a minimum width, sends it an
 * update broadcast and returns the recording composer that the stub receiver creates for that
 * update.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import org.robolectric.RuntimeEnvironment

val context get() = RuntimeEnvironment.getApplication()

val widgetPrefs get() = context.getSharedPreferences("factory_widget", 0)

/** Saves [json] as the state, binds widget 1 [width] dp wide and sends it the home screen's update. */
fun draw(receiver: AppWidgetProvider, json: String, width: Int = 110): R.r_2 {
    widgetPrefs.edit().putString("widget_state", json).commit()
    val options = Bundle().apply { putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, width) }
    // Only the minimum width is given, so the height in the size local reads as 0.
    AppWidgetManager.getInstance(context).bindAppWidgetIdIfAllowed(1, ComponentName(context, receiver.javaClass), options)
    val update = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(1))
    receiver.onReceive(context, update)
    // WidgetReceiver.onUpdate sets last for each id. With the single id 1, this is the composition
    // of this update.
    return R.r_2.last!!
}

val R.r_2.shown get() = texts.map { it.first }
