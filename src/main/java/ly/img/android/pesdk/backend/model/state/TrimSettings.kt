/*
 * Stores the trim window in nanoseconds; each bound dispatches its own event, and the end starts
 * at -1.
 */
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.Settings

class TrimSettings : Settings<TrimSettings.Event>() {
  enum class Event { START_TIME, END_TIME }

  var startTimeInNanoseconds by value(0L, Event.START_TIME)
  var endTimeInNanoseconds by value(-1L, Event.END_TIME)
}
