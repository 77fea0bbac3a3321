/*
 * A TreeMap that drops its smallest key whenever a put grows it past capacity.
 */
package ly.img.android.pesdk.utils

import java.util.TreeMap

class ForgettableTreeMap<K, V>(private val capacity: Int) : TreeMap<K, V>() {
  override fun put(key: K, value: V) = super.put(key, value).also { if (size > capacity) pollFirstEntry() }
}
