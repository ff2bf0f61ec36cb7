/*
 * Checks that the article widget shows a "NEW • weekday" label and the article title. It draws the
 * cached thumbnail only while the saved image URL equals the article's imageUrl, and shows a
 * fallback line when the state has no article.
 */
package app.widget

import android.graphics.Bitmap
import java.io.File
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ArticleWidgetTest {

    @Test
    fun drawsTodaysArticleWithItsOwnThumbnailOnly() {
        // Writes a 4×4 PNG to the file the widget loads as the article's thumbnail.
        File(context.filesDir, "widget_article_thumb.img").outputStream().use {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        widgetPrefs.edit().putString("widget_article_img_url", "u1").commit()
        val article = """{"article":{"title":"Shading basics","imageUrl":"u1"}}"""
        val drawn = draw(ArticleWidgetReceiver(), article)
        // The weekday name in the default locale; the label expects it upper-cased.
        val day = Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())!!
        assertEquals(listOf("NEW \u2022 ${day.uppercase()}", "Shading basics"), drawn.shown)
        assertEquals(2, drawn.images.size)

        widgetPrefs.edit().putString("widget_article_img_url", "u0").commit()
        // The saved URL u0 no longer matches the article's u1, so the thumbnail is left out and
        // one image remains.
        assertEquals(1, draw(ArticleWidgetReceiver(), article).images.size)
        assertEquals("Today's read is on its way", draw(ArticleWidgetReceiver(), "{}").shown.last())
    }
}
