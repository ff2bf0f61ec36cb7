// Stand-in for the widget toolkit's row layout and image.
package W6

object n_2 {
    fun h(
        modifier: g2.n_2, horizontal: Int, vertical: Int, content: (n2.r_2, R.n_2, Int) -> Unit,
        composer: R.n_2, changed: Int, defaults: Int,
    ) {
        (composer as R.r_2).layout(modifier)
        content(n2.r_2, composer, 0)
    }

    fun c(provider: g2.d_2, modifier: g2.n_2, contentScale: Int, composer: R.n_2, changed: Int) {
        (composer as R.r_2).images += provider.a
    }
}
