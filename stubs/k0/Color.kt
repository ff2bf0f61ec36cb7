// Stand-in for the compose colour: an ARGB value in a Long.
package k0

import android.graphics.Color

object T_2 {
    fun e(argb: Long) = argb
    fun c(color: Int) = color.toLong() and 0xFFFFFFFFL
    /**
     * Ignores space, which Compose's colour keeps; this stub returns a plain ARGB Long.
     */
    fun b(red: Float, green: Float, blue: Float, alpha: Float, space: l0.e_2) = c(Color.argb(alpha, red, green, blue))
}

class v_2(val a: Long) {
    companion object {
        fun b(alpha: Float, color: Long) = (color and 0xFFFFFFL) or ((alpha * 255 + 0.5f).toLong() shl 24)
        fun h(color: Long) = (color shr 16 and 0xFF) / 255f
        fun g(color: Long) = (color shr 8 and 0xFF) / 255f
        fun e(color: Long) = (color and 0xFF) / 255f
    }
}
