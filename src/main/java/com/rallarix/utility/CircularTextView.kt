/*
 * Paints two concentric circles behind the text in onDraw. The outer one uses the stroke color at
 * full radius and the inner one the solid color, shrunk by the stroke width, so the outer shows as
 * a ring. Each setter stores its value and calls invalidate to redraw.
 */
package com.rallarix.utility

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text badge drawn on a filled circle with a ring around it.
 */
class CircularTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private var strokeWidth = 0f
    private var strokeColor = Color.TRANSPARENT
    private var solidColor = Color.TRANSPARENT
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        // Half the smaller side; for example, 40×30 px gives radius 15, centred at (20, 15).
        val radius = Math.min(width, height) / 2f
        paint.color = strokeColor
        canvas.drawCircle(width / 2f, height / 2f, radius, paint)
        paint.color = solidColor
        canvas.drawCircle(width / 2f, height / 2f, radius - strokeWidth, paint)
        // The text is drawn last so it sits over both circles.
        super.onDraw(canvas)
    }

    fun setStrokeWidth(dp: Int) {
        // Converts dp to pixels; for example, 2 dp at density 3 gives a 6 px ring.
        strokeWidth = dp * resources.displayMetrics.density
        invalidate()
    }

    fun setStrokeColor(color: String) {
        strokeColor = Color.parseColor(color)
        invalidate()
    }

    fun setSolidColor(color: String) {
        solidColor = Color.parseColor(color)
        invalidate()
    }
}
