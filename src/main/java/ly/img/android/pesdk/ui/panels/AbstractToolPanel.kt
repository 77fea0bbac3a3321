/*
 * Base for tool panels. attach inflates the layout into the parent, lets the subclass bind views
 * and registers the panel's @OnEvent methods, which runs their init calls. It then starts the show
 * animation. detach unregisters first, so no events reach a leaving panel; the view is removed and
 * onDetached called only when the exit animation ends.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

abstract class AbstractToolPanel(protected val stateHandler: StateHandler) {
  private lateinit var panelView: View

  abstract fun getLayoutResource(): Int
  abstract fun feature(): Feature
  abstract fun onDetached()
  abstract fun createShowAnimator(panelView: View): Animator
  abstract fun createExitAnimator(panelView: View): Animator
  open fun getHistorySettings(): Array<Class<out Settings<*>>?>? = null
  open fun onAttached(context: Context, panelView: View) {}

  fun attach(parent: ViewGroup) {
    val view = LayoutInflater.from(parent.context).inflate(getLayoutResource(), parent, false)
    panelView = view
    parent.addView(view)
    // Runs before registration, so the init-call event methods find the views already bound.
    onAttached(parent.context, view)
    stateHandler.registerListener(this)
    // Posted, so the animator is created on a later main-loop pass, after the view has been added.
    view.post { createShowAnimator(view).start() }
  }

  fun detach() {
    stateHandler.unregisterListener(this)
    createExitAnimator(panelView).apply {
      addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
          (panelView.parent as ViewGroup).removeView(panelView)
          onDetached()
        }
      })
    }.start()
  }
}
