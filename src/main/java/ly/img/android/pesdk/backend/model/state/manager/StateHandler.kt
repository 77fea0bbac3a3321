/*
 * Keeps one lazily created instance per Settings class, built through a no-argument constructor
 * and linked back to this handler. It also holds a registry of listener objects. Registering scans
 * a listener's public methods for @OnEvent, stores them and calls those with doInitCall at once.
 * dispatch invokes each stored method whose names include the event string.
 */
package ly.img.android.pesdk.backend.model.state.manager

import android.content.Context
import android.content.ContextWrapper
import java.lang.reflect.Method
import java.util.WeakHashMap
import kotlin.reflect.KClass
import ly.img.android.pesdk.annotations.OnEvent

class StateHandler(context: Context) {
  private val models = HashMap<Class<*>, Settings<*>>()
  /**
   * Insertion order makes dispatch visit listeners in registration order.
   */
  private val listeners = LinkedHashMap<Any, List<Method>>()

  init {
    // Lets views find this handler from their own context.
    handlers[context] = this
  }

  operator fun <T : Settings<*>> get(type: Class<T>): T =
    type.cast(models.getOrPut(type) { type.getDeclaredConstructor().newInstance().also { it.stateHandler = this } })

  operator fun <T : Settings<*>> get(type: KClass<T>) = get(type.java)

  fun registerListener(listener: Any) = listener.javaClass.methods.filter { it.isAnnotationPresent(OnEvent::class.java) }
    .also { listeners[listener] = it }.filter { it.getAnnotation(OnEvent::class.java).doInitCall }.forEach { it.invoke(listener) }

  fun unregisterListener(listener: Any) = listeners.remove(listener)

  /**
   * Iterates over a copy, so listeners may register or unregister during a dispatch.
   */
  fun dispatch(event: String) = listeners.entries.toList().forEach { (listener, methods) ->
    methods.filter { event in it.getAnnotation(OnEvent::class.java).value }.forEach { it.invoke(listener) }
  }

  companion object {
    private val handlers = WeakHashMap<Context, StateHandler>()

    /**
     * Unwraps ContextWrapper base contexts until one of them maps to a handler.
     */
    fun findInViewContext(context: Context): StateHandler =
      handlers[context] ?: findInViewContext((context as ContextWrapper).baseContext)
  }
}
