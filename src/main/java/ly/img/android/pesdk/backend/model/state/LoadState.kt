/*
 * Holds the loaded video source; every assignment dispatches SOURCE_INFO to listeners, even when
 * the value is unchanged.
 */
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.state.manager.Settings

class LoadState : Settings<LoadState.Event>() {
  enum class Event { SOURCE_INFO }

  var videoSource by value<VideoSource?>(null, Event.SOURCE_INFO)
}
