package ly.img.android.pesdk.utils

/**
 * The value kept within min..max.
 */
fun clamp(value: Float, min: Float, max: Float): Float = if (value < min) min else if (value > max) max else value
