/*
 * Bounds value to min..max, checking min first.
 */
package ly.img.android.pesdk.utils

fun clamp(value: Long, min: Long, max: Long) = if (value < min) min else if (value > max) max else value
