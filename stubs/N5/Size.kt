// Stand-in for the widget toolkit's size modifiers (nothing is measured, so they change nothing).
package N5

object u0_2 {
    fun X(modifier: g2.n_2) = modifier
    fun o0(dp: Int): g2.n_2 = g2.l_2.a
    fun d0(modifier: g2.n_2, dp: Int) = modifier
}
