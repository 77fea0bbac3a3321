/*
 * Animator listener that gives the views a hardware layer while the animation runs and removes it
 * when the animation ends. Frames can then be composed from the layer instead of redrawing each
 * view.
 */
package ly.img.android.pesdk.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class SetHardwareAnimatedViews(private vararg val views: View) : AnimatorListenerAdapter() {
  override fun onAnimationStart(animation: Animator) = views.forEach { it.setLayerType(View.LAYER_TYPE_HARDWARE, null) }

  override fun onAnimationEnd(animation: Animator) = views.forEach { it.setLayerType(View.LAYER_TYPE_NONE, null) }
}
