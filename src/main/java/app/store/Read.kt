/*
 * Deserialises the widget state that the page stored as JSON and fills any gaps with the
 * WidgetState defaults.
 */
package app.store

import android.content.Context
import app.widget.Article
import app.widget.CountOverride
import app.widget.StateStyle
import app.widget.WidgetState
import app.widget.WidgetTheme
import org.json.JSONObject

/** Reads the JSON object at `widget_state` in prefs `factory_widget`; missing or malformed gives the defaults. */
fun WidgetState.Companion.read(context: Context): WidgetState {
    val raw = context.getSharedPreferences("factory_widget", Context.MODE_PRIVATE).getString("widget_state", null)
        ?: return WidgetState()
    // Any exception in parse, such as an article without a title or a style without a color,
    // discards the whole object and not just that field.
    return runCatching { parse(JSONObject(raw)) }.getOrDefault(WidgetState())
}

/**
 * Missing numbers read as 0 and missing flags read as false; milestone stays null when the key is
 * absent or holds JSON null.
 */
private fun parse(o: JSONObject): WidgetState {
    // Only supplies the default accent colour.
    val d = WidgetState()
    return WidgetState(
        streak = o.optInt("streak"),
        doneToday = o.optBoolean("doneToday"),
        lost = o.optBoolean("lost"),
        freezeCount = o.optInt("freezeCount"),
        milestone = if (o.isNull("milestone")) null else o.getInt("milestone"),
        accentColor = o.optString("accentColor", d.accentColor),
        article = o.optJSONObject("article")?.let { Article(it.getString("title"), it.optString("imageUrl")) },
        theme = o.optJSONObject("theme")?.let { t ->
            val styles = t.optJSONObject("styles") ?: JSONObject()
            WidgetTheme(
                styles.keys().asSequence().associateWith {
                    val s = styles.getJSONObject(it)
                    // Each style value must be an object with a color; pendingColor defaults to an
                    // empty string.
                    StateStyle(s.getString("color"), s.optString("pendingColor"))
                },
                t.optInt("maxHeadlineLength", 40),
            )
        },
        countOverride = o.optJSONObject("countOverride")?.let { CountOverride(it.optBoolean("enabled"), it.optInt("value")) },
        texts = o.optJSONObject("texts")?.let { t -> t.keys().asSequence().associateWith { t.getString(it) } }.orEmpty(),
    )
}
