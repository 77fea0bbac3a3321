/*
 * Places a video source on a global timeline at startInNano, with a trim window inside it. E.g.
 * with start 100 s and trimStart 2 s, global 103 s maps to internal 5 s.
 */
package ly.img.android.pesdk.backend.model

import ly.img.android.pesdk.backend.decoder.VideoSource

class VideoClip(val videoSource: VideoSource, val durationInNano: Long, val startInNano: Long) {
  var trimStartInNano = 0L
  var trimEndInNano = durationInNano

  fun getInternalPresentationTimeInNano(time: Long) = time - startInNano + trimStartInNano

  fun getGlobalPresentationTimeInNano(time: Long) = time - trimStartInNano + startInNano
}
