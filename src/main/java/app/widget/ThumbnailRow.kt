/*
 * Lays out the top row of the article card. First comes a 64-size box whose background is the
 * accent tint at 16 % alpha, holding ThumbnailBox with the cached bitmap or null, then a spacer,
 * then a 22-size state icon. The icon is always built for DailyState.AFTERNOON, whatever the
 * current daily state.
 */
package app.widget

import N5.u0_2

import android.graphics.Bitmap

import app.icons.stateIconBitmap

import k0.T_2

class ThumbnailRow(
    private val widget: ArticleWidget,
    private val colorTint: Long,
    private val state: WidgetState,
    private val thumbRef: Bitmap?,
) : (n2.r_2, R.n_2, Int) -> Unit {

    override fun invoke(row: n2.r_2, composer: R.n_2, changed: Int) {
        val boxModifier = a.a_2.y(u0_2.o0(64), 16)
        // The tint at 16 % alpha behind the thumbnail
        val background = T_2.b(
            k0.v_2.h(colorTint),
            k0.v_2.g(colorTint),
            k0.v_2.e(colorTint),
            0.16f,
            l0.e_2.c,
        )
        a7.f_2.b(
            boxModifier.c(g2.c_2(s2.h_2(background))),
            n2.c_2.d,
            Z.c_2.c(1375316239, ThumbnailBox(thumbRef), composer),
            composer,
            384,
            0,
        )

        R7.a_2.N(n2.t_2(s2.d_2.a), composer, 0)

        val icon = stateIconBitmap(state, 66, DailyState.AFTERNOON)
        W6.n_2.c(g2.d_2(icon), u0_2.o0(22), 0, composer, 48)
    }
}
