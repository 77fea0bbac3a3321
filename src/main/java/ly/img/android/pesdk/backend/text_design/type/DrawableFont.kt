/*
 * Wraps a typeface in a TextPaint ready for drawing text.
 */
package ly.img.android.pesdk.backend.text_design.type

import android.graphics.Typeface
import android.text.TextPaint

class DrawableFont(typeface: Typeface) {
  val paint = TextPaint().also { it.typeface = typeface }
}
