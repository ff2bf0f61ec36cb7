// Stand-in for the widget toolkit's content provider and column layout.
package l7

object a_2 {
    fun N(content: (R.n_2, Int) -> Unit) = content(R.r_2.last!!, 0)

    fun d(
        modifier: g2.n_2, horizontal: Int, vertical: Int, content: (n2.h_2, R.n_2, Int) -> Unit,
        composer: R.n_2, changed: Int, defaults: Int,
    ) {
        (composer as R.r_2).layout(modifier)
        content(n2.h_2, composer, 0)
    }
}
