/*
 * Wraps a lambda as a ValueAnimator update listener and passes each update straight through to it.
 */
package ly.img.android.pesdk.ui.widgets

import android.animation.ValueAnimator

class TrimSliderAnimatorUpdateListener(private val function: (animator: ValueAnimator) -> Unit) :
  ValueAnimator.AnimatorUpdateListener {
  override fun onAnimationUpdate(animation: ValueAnimator) {
    function(animation)
  }
}
