/*
 * Fills the article card column from top to bottom: the ThumbnailRow, an 8 spacer, a label made of
 * the "artNew" text and today's weekday, a 2 spacer, then the article title. With no article in
 * the state, the title falls back to the "artEmpty" text. The label is drawn in the accent colour,
 * and the title takes textLight or textDark from the widget according to isDark.
 */
package app.widget

import N5.u0_2

import android.graphics.Bitmap

import java.util.Calendar
import java.util.Locale

class WidgetColumn(
    private val widget: ArticleWidget,
    private val state: WidgetState,
    private val accent: Long,
    private val isDark: Boolean,
    private val thumbRef: Bitmap?,
) : (n2.h_2, R.n_2, Int) -> Unit {

    override fun invoke(column: n2.h_2, composer: R.n_2, changed: Int) {
        val spacerModifier = g2.l_2.a

        W6.n_2.h(
            n2.t_2(s2.e_2.a),
            0,
            0,
            Z.c_2.c(-417016787, ThumbnailRow(widget, accent, state, thumbRef), composer),
            composer,
            3072,
            2,
        )
        R7.a_2.N(u0_2.d0(spacerModifier, 8), composer, 0)
        // getDisplayName can return null, so orEmpty turns that case into an empty day name.
        val displayName = Calendar.getInstance()
            .getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())
            .orEmpty()
        // With state.text giving "New" on a Tuesday in an English locale, the label reads "NEW •
        // TUESDAY". Upper-casing uses the default locale for both parts.
        val label = "${state.text("artNew", "New")} \u2022 $displayName".uppercase(Locale.getDefault())
        r2.g_2.d(
            label,
            null,
            r2.h_2(s2.h_2(accent), Z0.m_2(R7.a_2.i0(10)), r2.b_2(700), 120),
            1,
            composer,
            3072,
            2,
        )
        R7.a_2.N(u0_2.d0(spacerModifier, 2), composer, 0)
        val title = state.article?.title ?: state.text("artEmpty", "Today's read is on its way")
        val textColor = if (isDark) widget.textLight else widget.textDark
        r2.g_2.d(
            title,
            null,
            r2.h_2(s2.h_2(textColor), Z0.m_2(R7.a_2.i0(14)), r2.b_2(700), 120),
            2,
            composer,
            3072,
            2,
        )
    }
}
