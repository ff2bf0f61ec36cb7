// Stand-in for the widget toolkit's action parameters factory.
package V4

object g_2 {
    fun O(vararg pairs: h2.d_2) = pairs.toList()
}
