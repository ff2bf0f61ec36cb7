// Stand-in for the widget toolkit's alignment, layout scopes, width and padding.
package n2

enum class c_2 { d }

object h_2

object r_2

class t_2(val a: Any) : g2.n_2()

class o_2(val dp: Int, val mask: Int)

class p_2(val start: o_2, val top: o_2, val end: o_2, val bottom: o_2) : g2.n_2()
