/*
 * Wraps a MediaMetadataRetriever on one video URI. Duration and frame rate are read once at
 * construction, and frames are then served by nanosecond time.
 */
package ly.img.android.pesdk.backend.decoder

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri

class VideoSource(context: Context, uri: Uri) {
  class FormatInfo(val durationInNano: Long, val frameRate: Double?)

  private val retriever = MediaMetadataRetriever().apply { setDataSource(context, uri) }

  private val formatInfo = retriever.run {
    val durationInMs = extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0
    val frames = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT)?.toDouble()
    // Frame rate is frames per second, e.g. 300 frames over 10000 ms gives 300 / 10.0 = 30.0; it
    // is null when the frame count is missing or the duration is 0.
    FormatInfo(durationInMs * 1_000_000, frames?.takeIf { durationInMs > 0 }?.div(durationInMs / 1000.0))
  }

  fun fetchFormatInfo() = formatInfo

  /**
   * The retriever expects microseconds, so nanoseconds are divided by 1000.
   */
  fun getFrameAtTime(timeInNano: Long) = retriever.getFrameAtTime(timeInNano / 1000)

  companion object {
    // E.g. 3 frames at 30.0 fps gives 100_000_000 ns.
    fun framesDurationInNano(frames: Int, frameRate: Double) = (frames * 1E9 / frameRate).toLong()
  }
}
