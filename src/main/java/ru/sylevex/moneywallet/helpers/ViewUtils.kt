/*
 * Converts density-independent pixels to physical pixels using the context's display metrics.
 */
package ru.sylevex.moneywallet.helpers

import android.content.Context
import android.util.TypedValue
import androidx.annotation.Px

@Px
fun getPixels(dipValue: Int, context: Context): Int = context.getPixels(dipValue)

/**
 * The float result is truncated: 3 dip at density 1.5 gives 4.5, which is returned as 4.
 */
@Px
fun Context.getPixels(dipValue: Int): Int = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    dipValue.toFloat(),
    resources.displayMetrics
).toInt()
