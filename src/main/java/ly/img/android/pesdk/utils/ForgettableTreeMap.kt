package ly.img.android.pesdk.utils

import java.util.TreeMap

class ForgettableTreeMap<K, V>(private val capacity: Int) : TreeMap<K, V>() {
  private val order = LinkedHashSet<K>()

  override fun put(key: K, value: V): V? {
    order.remove(key)
    order.add(key)
    if (order.size > capacity) remove(order.first().also { order.remove(it) })
    return super.put(key, value)
  }
}
