// Stand-in for the widget toolkit's corner radius modifier (nothing is drawn, so it changes nothing).
package a

object a_2 {
    fun y(modifier: g2.n_2, dp: Int) = modifier
}
