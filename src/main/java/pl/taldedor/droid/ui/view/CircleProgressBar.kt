/*
 * Draws a light-grey ring with a grey progress arc that starts at the top and runs clockwise.
 * onSizeChanged computes the centre, radius and arc bounds, onDraw uses them, and each assignment
 * to progress triggers a redraw.
 */
package pl.taldedor.droid.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class CircleProgressBar(
    context: Context, attrs: AttributeSet?
) : View(context, attrs, 0) {
    /**
     * Treated as a fraction of a full turn: 0.25 sweeps 90°, values of 1 or more draw the whole
     * circle, and negative values sweep counterclockwise.
     */
    var progress: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    private val backgroundPaint = Paint().apply {
        color = Color.LTGRAY
        style = Paint.Style.STROKE
        strokeWidth = 10f
        isAntiAlias = true
    }

    private val progressPaint = Paint().apply {
        color = Color.GRAY
        style = Paint.Style.STROKE
        strokeWidth = 15f
        strokeCap = Paint.Cap.ROUND
        isAntiAlias = true
    }

    /**
     * Keeps the 15px progress stroke inside the view, because only half the stroke width extends
     * past the radius.
     */
    private val padding = 15f
    private val arcBounds = RectF()

    private var centerX = 0f
    private var centerY = 0f
    private var radius = 0f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.drawCircle(centerX, centerY, radius, backgroundPaint)

        // For example, progress 0.4 gives a 144° sweep.
        val sweepAngle = progress * 360
        // Canvas angles start at three o'clock and grow clockwise, so 270° is the top.
        canvas.drawArc(arcBounds, 270f, sweepAngle, false, progressPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        centerX = w / 2f
        centerY = h / 2f
        // The radius comes from the width only; a 100×100 view gives centre (50, 50), radius 35
        // and arc bounds 15 to 85.
        radius = centerX - padding
        arcBounds.set(
            centerX - radius, centerY - radius, centerX + radius, centerY + radius
        )
        super.onSizeChanged(w, h, oldw, oldh)
    }
}
