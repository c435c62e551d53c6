/*
 * Builds a Drawable from path-data strings, each parsed once into a Path when the drawable is
 * created. Every draw maps the viewport onto the current bounds and fills the paths in list order,
 * so later paths paint over earlier ones, and setAlpha scales each path's own alpha.
 */
package ru.sylevex.moneywallet.helpers

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.core.graphics.PathParser

/** Drawables made at run time from SVG path data, each path filled with its colour. */
object VectorDrawableCreator {
    class PathData(val path: String, val color: Int)

    /** [width] and [height] in dp; the paths are in a [viewportWidth] x [viewportHeight] space. */
    fun getVectorDrawable(
        context: Context,
        width: Int,
        height: Int,
        viewportWidth: Float,
        viewportHeight: Float,
        paths: List<PathData>
    ): Drawable? {
        val density = context.resources.displayMetrics.density
        val parsed = paths.map { PathParser.createPathFromPathData(it.path) to it.color }
        return object : Drawable() {
            private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            private var drawAlpha = 255

            override fun draw(canvas: Canvas) {
                canvas.save()
                canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
                // Bounds of 48x48 px over a 24x24 viewport scale by 2, so viewport point (12, 12)
                // lands 24 px right of and below the bounds' corner.
                canvas.scale(bounds.width() / viewportWidth, bounds.height() / viewportHeight)
                parsed.forEach { (path: Path, color: Int) ->
                    paint.color = color
                    // Setting color just above overwrote the alpha, so it is recomputed here: a
                    // colour alpha of 128 at drawAlpha 128 gives 128*128/255 = 64.
                    paint.alpha = (color ushr 24) * drawAlpha / 255
                    canvas.drawPath(path, paint)
                }
                canvas.restore()
            }

            /**
             * A width of 24 dp at density 2.0 gives 48 px, and any fraction is truncated.
             */
            override fun getIntrinsicWidth() = (width * density).toInt()

            override fun getIntrinsicHeight() = (height * density).toInt()

            override fun setAlpha(alpha: Int) {
                drawAlpha = alpha
                paint.alpha = alpha
            }

            override fun setColorFilter(colorFilter: ColorFilter?) {
                paint.colorFilter = colorFilter
            }

            @Deprecated("Deprecated in Java")
            override fun getOpacity() = PixelFormat.TRANSLUCENT
        }
    }
}
