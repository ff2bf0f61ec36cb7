// Stand-in for the widget toolkit's fixed colour provider and wrap/fill dimensions.
package s2

class h_2(val a: Long)

enum class d_2 { a }

enum class e_2 { a }
