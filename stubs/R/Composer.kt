// Stand-in for the compose runtime: the composer, its implementation and a restart scope.
package R

import android.content.Context
import android.graphics.Bitmap

interface n_2

class o0_2 {
    var d: ((n_2, Int) -> Unit)? = null
}

/** Composes everything once and records what it drew: texts with their colours, images, the click action. */
class r_2(private val locals: Map<Any, Any?>) : n_2 {
    val texts = mutableListOf<Pair<String, Long>>()
    val images = mutableListOf<Bitmap>()
    var click: j2.e_2? = null

    fun W(key: Int) {}
    fun f(value: Any?) = true
    fun h(value: Any?) = true
    fun g(value: Boolean) = true
    fun z() = false
    fun N() {}
    fun k(local: Any): Any? = locals[local]
    fun s(): o0_2? = o0_2()

    /** Takes the click action a layout's modifier carries. */
    fun layout(modifier: g2.n_2?) {
        modifier?.parts?.filterIsInstance<h2.b_2>()?.lastOrNull()?.let { click = it.a }
    }

    /** Performs the recorded click: starts its intent. */
    fun performClick(context: Context) = context.startActivity(click!!.a)

    companion object {
        /** The composition running now, or the one that ran last. */
        var last: r_2? = null
    }
}
