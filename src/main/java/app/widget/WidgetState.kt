package app.widget

/** What the page last saved for the widgets (see app.store.read). */
data class WidgetState(
    val streak: Int = 0,
    val doneToday: Boolean = false,
    val lost: Boolean = false,
    val freezeCount: Int = 0,
    val milestone: Int? = null,
    val accentColor: String = "#F97F5E",
    val article: Article? = null,
    val theme: WidgetTheme? = null,
    val countOverride: CountOverride? = null,
    val texts: Map<String, String> = emptyMap(),
) {
    /** The page's text for [key], else [default]. */
    fun text(key: String, default: String) = texts[key] ?: default

    /**
     * Left empty so that app.store can add read as WidgetState.read.
     */
    companion object
}

/**
 * imageUrl is empty when the page sent none.
 */
data class Article(val title: String, val imageUrl: String = "")

/** [styles] by state key ("done", "freeze", "night", ...). */
data class WidgetTheme(val styles: Map<String, StateStyle>, val maxHeadlineLength: Int = 40)

data class CountOverride(val enabled: Boolean, val value: Int)

/** Colours as "RRGGBB" or "#RRGGBB"; an empty [pendingColor] means the accent colour. */
data class StateStyle(val color: String, val pendingColor: String = "")

/**
 * Order matters: icon colours are looked up by ordinal.
 */
enum class DailyState { NIGHT, SUNRISE, MIDDAY, AFTERNOON, EVENING, LASTCALL, ATRISK, DONE, MILESTONE, LOST }
