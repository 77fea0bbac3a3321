/*
 * Base for state models. Events go out as "SimpleClassName.EVENT" strings through stateHandler,
 * which must be assigned before any dispatch. value() builds properties that dispatch on every
 * assignment.
 */
package ly.img.android.pesdk.backend.model.state.manager

import kotlin.properties.Delegates

abstract class Settings<E : Enum<E>> {
  lateinit var stateHandler: StateHandler

  fun dispatchEvent(event: E) = stateHandler.dispatch("${javaClass.simpleName}.${event.name}")

  protected fun <T> value(initial: T, event: E) = Delegates.observable(initial) { _, _, _ -> dispatchEvent(event) }
}
