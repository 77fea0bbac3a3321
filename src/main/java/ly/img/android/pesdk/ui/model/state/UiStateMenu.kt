/*
 * Holds the id of the only tool to show; it dispatches no events.
 */
package ly.img.android.pesdk.ui.model.state

import ly.img.android.pesdk.backend.model.state.manager.Settings

class UiStateMenu : Settings<UiStateMenu.Event>() {
  enum class Event

  var singleToolId: String? = null
}
