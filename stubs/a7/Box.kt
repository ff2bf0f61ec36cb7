// Stand-in for the widget toolkit's box layout.
package a7

object f_2 {
    fun b(
        modifier: g2.n_2, alignment: n2.c_2?, content: (R.n_2, Int) -> Unit,
        composer: R.n_2, changed: Int, defaults: Int,
    ) {
        (composer as R.r_2).layout(modifier)
        content(composer, 0)
    }
}
