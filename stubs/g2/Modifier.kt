// Stand-in for the widget toolkit's modifier, background, image provider and composition locals.
package g2

import android.graphics.Bitmap

open class n_2 {
    open val parts: List<n_2> get() = listOf(this)
    fun c(other: n_2): n_2 = l_2(parts + other.parts)
}

/** A chain of modifiers; [a] is the empty one. */
class l_2(override val parts: List<n_2>) : n_2() {
    companion object {
        val a = l_2(emptyList())
    }
}

class c_2(val a: s2.h_2) : n_2()

class d_2(val a: Bitmap)

/** Composition locals: [a] the widget's size ([Z0.g_2]), [b] the context. */
object h_2 {
    val a = Any()
    val b = Any()
}
