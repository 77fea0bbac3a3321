/*
 * Infix bounds for Long, e.g. x butMin 0 butMax 10.
 */
package ly.img.android.pesdk.kotlin_extension

infix fun Long.butMin(min: Long) = if (this < min) min else this

infix fun Long.butMax(max: Long) = if (this > max) max else this
