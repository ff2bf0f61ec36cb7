// Stand-in for the compose units: a size packing width and height, and a text size.
package Z0

/** [a] packs the width (high 32 bits) and the height (low 32 bits) as float bits. */
class g_2(val a: Long) {
    constructor(width: Float, height: Float) :
        this((width.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xFFFFFFFFL))

    companion object {
        fun b(packed: Long) = Float.fromBits((packed ushr 32).toInt())
    }
}

class m_2(val a: Float)
