/*
 * Tracks playback: a play flag, the seek time and the duration of LoadState's source, which is 0
 * when there is none. Start and stop set the flag before dispatching, so listeners read the new
 * value.
 */
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.Settings

class VideoState : Settings<VideoState.Event>() {
  enum class Event { VIDEO_START, VIDEO_STOP, PRESENTATION_TIME }

  /**
   * Not an observable delegate; only startVideo and stopVideo change it, and each of them
   * dispatches.
   */
  var isPlaying = false
    private set
  val durationInNano get() = stateHandler[LoadState::class].videoSource?.fetchFormatInfo()?.durationInNano ?: 0

  /** No renderer here: the sought frame counts as shown at once. */
  var seekTimeInNano by value(0L, Event.PRESENTATION_TIME)
  val previewPlayTimeInNano get() = seekTimeInNano
  val resultFramePresentationTimeInNano get() = seekTimeInNano

  fun startVideo() {
    isPlaying = true
    dispatchEvent(Event.VIDEO_START)
  }

  fun stopVideo() {
    isPlaying = false
    dispatchEvent(Event.VIDEO_STOP)
  }
}
