/*
 * Renders the article widget. c reads the stored widget state and loads a cached thumbnail only
 * when it was saved for the article now in that state, then hands both to ArticleWidgetContent.
 * content picks a dark or light background from the UI mode and attaches an action that opens
 * MainActivity with the extra "widget" = "article". It passes the state, accent, dark flag and
 * bitmap down to WidgetColumn. When a scope exists, it keeps an ArticleContentRestart holding the
 * same state, bitmap and changed.
 */
package app.widget

import N5.u0_2

import R.o0_2

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color

import app.store.read

import com.rstream.learndrawing.MainActivity

import i2.E0
import i2.L

import java.io.File

import k0.T_2

class ArticleWidget : L() {

    val sizeMode: E0 = E0.a
    /**
     * Text colours for light and dark mode; WidgetColumn chooses between them for the article
     * title.
     */
    val textDark: Long = T_2.e(4282791470L)
    val textLight: Long = T_2.e(4294372835L)

    override fun b(): E0 = sizeMode

    override suspend fun c(context: Context) {
        val state = WidgetState.read(context)

        // ── Cached article thumbnail (only while it belongs to the current article) ──
        val thumbRef = run {
            val currentKey = state.article?.imageUrl ?: ""
            if (currentKey.isEmpty()) return@run null
            val savedKey = context.getSharedPreferences("factory_widget", Context.MODE_PRIVATE)
                .getString("widget_article_img_url", null)
            if (currentKey != savedKey) return@run null
            val file = File(context.filesDir, "widget_article_thumb.img")
            if (!file.exists()) return@run null
            runCatching { BitmapFactory.decodeFile(file.absolutePath) }.getOrNull()
        }

        l7.a_2.N(Z.b_2(1376392021, ArticleWidgetContent(this, state, thumbRef), true))
    }

    fun content(state: WidgetState, bitmap: Bitmap?, composer: R.n_2, changed: Int) {
        val composerImpl = composer as R.r_2
        composerImpl.W(-1858602041)
        // Dirty bits: state sets 4 or 2, bitmap 32 or 16, and this 256 or 128, each taken from
        // composerImpl only when changed has no bits in that slot. When all three get the lower
        // value and bit 0 is clear, dirty and 0x93 is 0x92 = 146.
        var dirty = if ((changed and 6) == 0) (if (composerImpl.h(state)) 4 else 2) or changed else changed
        if ((changed and 0x30) == 0) {
            dirty = dirty or if (composerImpl.h(bitmap)) 32 else 16
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or
                if (if ((changed and 0x200) == 0) composerImpl.f(this) else composerImpl.h(this)) 256 else 128
        }
        // Skip when nothing this call depends on has changed
        if ((dirty and 0x93) == 146 && composerImpl.z()) {
            composerImpl.N()
        } else {
            val context = composerImpl.k(g2.h_2.b) as Context
            val isDark = (context.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("widget", "article")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val action = j2.e_2(intent, V4.g_2.O())

            // An accentColor that Color.parseColor rejects falls back to the fixed colour below
            // instead of failing the render.
            val tintColor = runCatching { k0.v_2(T_2.c(Color.parseColor(state.accentColor))) }
                .getOrElse { k0.v_2(T_2.e(4294541150L)) }

            val background = T_2.e(if (isDark) 4281082138L else 4294967295L)
            val modifier = a.a_2.y(u0_2.X(g2.l_2.a).c(g2.c_2(s2.h_2(background))), 24)
                .c(h2.b_2(action))
            val padding = n2.o_2(14, 2)
            l7.a_2.d(
                modifier.c(n2.p_2(padding, padding, padding, padding)),
                0,
                0,
                Z.c_2.c(475022353, WidgetColumn(this, state, tintColor.a, isDark, bitmap), composerImpl),
                composerImpl,
                3072,
                6,
            )
        }
        val scope: o0_2? = composerImpl.s()
        if (scope != null) {
            scope.d = ArticleContentRestart(this, state, bitmap, changed)
        }
    }
}
