// Stand-in for the widget toolkit's spacer and the sp text unit.
package R7

object a_2 {
    fun N(modifier: g2.n_2, composer: R.n_2, changed: Int) {}
    fun i0(sp: Int) = sp.toFloat()
}
