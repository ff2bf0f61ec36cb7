// Stand-in for the widget toolkit's text, text style and font weight.
package r2

class b_2(val a: Int)

class h_2(val a: s2.h_2, val size: Z0.m_2, val weight: b_2, defaults: Int)

object g_2 {
    fun d(text: String, modifier: g2.n_2?, style: h_2, maxLines: Int, composer: R.n_2, changed: Int, defaults: Int) {
        (composer as R.r_2).texts += text to style.a.a
    }
}
