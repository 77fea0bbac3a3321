/*
 * Sets the trim end on the selected video if there is one, otherwise in TrimSettings, clamped
 * between start plus 0.5 s and the duration.
 */
package ly.img.android.pesdk.ui.widgets

import ly.img.android.pesdk.kotlin_extension.butMax
import ly.img.android.pesdk.utils.clamp

internal class TrimSliderSetEndTimeInNanoseconds(private val slider: TrimSlider) : (Long) -> Unit {
  override fun invoke(value: Long) {
    // Minimum distance between start and end: 0.5 s
    val minRange = 500_000_000L
    val selectedVideo = slider.selectedVideo
    when {
      // The lower bound is capped at the video length so it cannot pass the upper one; for
      // example, start 9.8 s in a 10 s video gives 10 s.
      selectedVideo != null -> selectedVideo.trimEndInNano = clamp(
        value,
        (selectedVideo.trimStartInNano + minRange) butMax slider.videoDurationInNanoseconds,
        selectedVideo.durationInNano
      )
      else -> slider.trimSettings.endTimeInNanoseconds = clamp(
        value,
        (slider.startTimeInNanoseconds + minRange) butMax slider.videoDurationInNanoseconds,
        slider.videoDurationInNanoseconds
      )
    }
  }
}
