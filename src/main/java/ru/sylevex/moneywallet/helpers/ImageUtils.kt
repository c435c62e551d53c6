package ru.sylevex.moneywallet.helpers

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Returns a power of two, never below 1. For example, a 4000x3000 image with a 500x500 request
 * halves to 2000x1500. 1 and 2 both fit, but at 4 the height gives 375, which is below 500, so the
 * result is 4 and the decoded image is 1000x750.
 */
fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
	// Raw height and width of image
	val height = options.outHeight
	val width = options.outWidth
	var inSampleSize = 1

	// Downscales only when either side exceeds the request.
	if (height > reqHeight || width > reqWidth) {
		// Half of the height and width
		val heightRatio = height / 2
		val widthRatio = width / 2
		// Largest power of two that keeps both halved dimensions
		// larger than or equal to the requested height and width.
		while ((heightRatio / inSampleSize) >= reqHeight && (widthRatio / inSampleSize) >= reqWidth) {
			inSampleSize *= 2
		}
	}
	return inSampleSize
}

fun decodeSampledBitmapFromResource(bytes: ByteArray, reqWidth: Int, reqHeight: Int): Bitmap {
	// First decode with inJustDecodeBounds=true to check dimensions
	val options = BitmapFactory.Options().apply {
		inJustDecodeBounds = true
	}
	// With inJustDecodeBounds set, this pass only fills outWidth and outHeight, and no pixels are
	// allocated.
	BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
	// Calculate inSampleSize
	options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
	// Decode bitmap with inSampleSize set
	options.inJustDecodeBounds = false
	return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
}
