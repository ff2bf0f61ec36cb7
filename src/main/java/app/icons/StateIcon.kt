package app.icons

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import app.widget.DailyState
import app.widget.WidgetState

/**
 * One colour per DailyState in declaration order, read by ordinal, so a new state needs a new
 * entry here.
 */
private val colors = longArrayOf(
    0xFF5C6BC0, 0xFFFFB300, 0xFFFDD835, 0xFFFB8C00, 0xFF8E24AA,
    0xFFE53935, 0xFF039BE5, 0xFF43A047, 0xFF00897B, 0xFF757575,
)

/** A [size] x [size] bitmap with one filled circle in the colour of [dailyState]. */
fun stateIconBitmap(state: WidgetState, size: Int, dailyState: DailyState): Bitmap {
    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    // The colours are written as Long literals, and toInt keeps their low 32 bits, the ARGB value.
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = colors[dailyState.ordinal].toInt() }
    Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint)
    return bitmap
}
