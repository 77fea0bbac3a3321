/*
 * Clamps a requested time into the trim range and returns it, then seeks the video to its global
 * time plus one frame, minus one nanosecond.
 */
package ly.img.android.pesdk.ui.widgets

import ly.img.android.pesdk.utils.clamp

internal class TrimSliderSetCurrentTimeInNanoseconds(private val slider: TrimSlider) : (Long) -> Long {
  override fun invoke(value: Long) =
    clamp(
      value, slider.startTimeInNanoseconds, slider.endTimeInNanoseconds
    ).also {
      slider.videoState.seekTimeInNano = (
        slider.selectedVideo?.getGlobalPresentationTimeInNano(
          it
        ) ?: it
      ) + slider.singleFrameDuration - 1
    }
}
