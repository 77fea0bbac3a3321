/*
 * On each call, builds a fresh DrawableFont on the default typeface whose paint copies the
 * slider's duration text paint.
 */
package ly.img.android.pesdk.ui.widgets

import android.graphics.Typeface
import ly.img.android.pesdk.backend.text_design.type.DrawableFont

internal class TrimSliderDrawableFont(private val slider: TrimSlider) : () -> DrawableFont {
  override fun invoke(): DrawableFont {
    return DrawableFont(Typeface.DEFAULT).also {
      it.paint.set(slider.durationTimeTextPaint)
    }
  }
}
