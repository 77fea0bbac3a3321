/*
 * Stores each finished thumbnail in the slider's per-source map under its time, then removes its
 * pending request and asks for a redraw.
 */
package ly.img.android.pesdk.ui.widgets

import kotlin.concurrent.withLock
import kotlin.concurrent.write
import ly.img.android.pesdk.backend.decoder.video.VideoThumbnailGenerator
import ly.img.android.pesdk.utils.ForgettableTreeMap

internal class TrimSliderThumbnailGenerated(private val slider: TrimSlider) :
  (VideoThumbnailGenerator.FrameRequest) -> Unit {
  override fun invoke(request: VideoThumbnailGenerator.FrameRequest) {
    slider.frameMapLock.write {
      // The payload must be the Int request id, or this cast throws.
      val frameId = request.payload as Int
      slider.frameThumbnails.getOrPut(request.videoSource) {
        ForgettableTreeMap(1000)
      }[request.timeInNanoseconds] = request.result
      slider.thumbnailRequestsLock.withLock {
        slider.thumbnailRequests.remove(frameId)
      }
    }
    // postInvalidate can be called from any thread.
    slider.postInvalidate()
  }
}
