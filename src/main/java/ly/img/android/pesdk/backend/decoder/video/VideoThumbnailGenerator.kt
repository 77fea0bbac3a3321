package ly.img.android.pesdk.backend.decoder.video

import android.graphics.Bitmap
import ly.img.android.pesdk.backend.decoder.VideoSource

object VideoThumbnailGenerator {
  class FrameRequest(val videoSource: VideoSource, val timeInNanoseconds: Long, val payload: Any?, val callback: (FrameRequest) -> Unit) {
    var result: Bitmap? = null
  }
}
