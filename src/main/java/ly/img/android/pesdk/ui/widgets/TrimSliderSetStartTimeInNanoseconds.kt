/*
 * Sets the trim start on the selected video if there is one, otherwise in TrimSettings, clamped
 * between 0 and 0.5 s before the end.
 */
package ly.img.android.pesdk.ui.widgets

import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.utils.clamp

internal class TrimSliderSetStartTimeInNanoseconds(private val slider: TrimSlider) : (Long) -> Unit {
  override fun invoke(value: Long) {
    // Minimum distance between start and end: 0.5 s
    val minRange = 500_000_000L
    val selectedVideo = slider.selectedVideo
    when {
      selectedVideo != null -> {
        // The upper bound is floored at 0, so an end under 0.5 s pins the start at 0.
        selectedVideo.trimStartInNano = clamp(value, 0, (selectedVideo.trimEndInNano - minRange) butMin 0)
      }
      else -> slider.trimSettings.startTimeInNanoseconds = clamp(
        value,
        0,
        (slider.endTimeInNanoseconds - minRange) butMin 0
      )
    }
  }
}
