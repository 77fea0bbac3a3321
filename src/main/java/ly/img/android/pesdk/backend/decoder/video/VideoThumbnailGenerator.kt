/*
 * Decodes requested frames one at a time on a single background thread. The bitmap is stored in
 * the request, which is then handed to its callback on that worker thread, not the main thread.
 */
package ly.img.android.pesdk.backend.decoder.video

import android.graphics.Bitmap
import java.util.concurrent.Executors
import ly.img.android.pesdk.backend.decoder.VideoSource

object VideoThumbnailGenerator {
  private val thread = Executors.newSingleThreadExecutor()

  /**
   * The payload is never read here; it rides along to the callback.
   */
  class FrameRequest(val videoSource: VideoSource, val timeInNanoseconds: Long, val payload: Any?, val callback: (FrameRequest) -> Unit) {
    var result: Bitmap? = null
  }

  fun requestFrame(request: FrameRequest) = thread.execute {
    request.result = request.videoSource.getFrameAtTime(request.timeInNanoseconds)
    request.callback(request)
  }
}
