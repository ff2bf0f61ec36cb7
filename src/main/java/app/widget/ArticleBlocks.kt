/*
 * Blocks for the article widget. The content block calls ArticleWidget.content with changed 0. The
 * restart block repeats that call with the captured bitmap and with the lowest bit of changed set.
 * The thumbnail block draws only a bitmap that is not null.
 */
package app.widget

import N5.u0_2

import android.graphics.Bitmap

class ArticleWidgetContent(
    private val widget: ArticleWidget,
    private val state: WidgetState,
    private val thumbRef: Bitmap?,
) : (R.n_2, Int) -> Unit {

    override fun invoke(composer: R.n_2, changed: Int) = widget.content(state, thumbRef, composer, 0)
}

class ArticleContentRestart(
    private val widget: ArticleWidget,
    private val state: WidgetState,
    private val bitmap: Bitmap?,
    private val changed: Int,
) : (R.n_2, Int) -> Unit {

    override fun invoke(composer: R.n_2, force: Int) = widget.content(state, bitmap, composer, changed or 1)
}

/** The cached thumbnail, filling its box, when there is one. */
class ThumbnailBox(private val thumbRef: Bitmap?) : (R.n_2, Int) -> Unit {

    override fun invoke(composer: R.n_2, changed: Int) {
        // A null thumbnail draws nothing.
        if (thumbRef != null) W6.n_2.c(g2.d_2(thumbRef), u0_2.X(g2.l_2.a), 1, composer, 48)
    }
}
