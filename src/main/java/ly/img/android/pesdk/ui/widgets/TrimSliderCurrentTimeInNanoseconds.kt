/*
 * Gives the playhead in the selected video's own time, or the raw preview time without one,
 * floored at trim start.
 */
package ly.img.android.pesdk.ui.widgets

import ly.img.android.pesdk.kotlin_extension.butMin

internal class TrimSliderCurrentTimeInNanoseconds(private val slider: TrimSlider) : () -> Long {
  override fun invoke() =
    (slider.selectedVideo?.getInternalPresentationTimeInNano(
      slider.videoState.previewPlayTimeInNano
    ) ?: slider.videoState.previewPlayTimeInNano) butMin slider.startTimeInNanoseconds
}
