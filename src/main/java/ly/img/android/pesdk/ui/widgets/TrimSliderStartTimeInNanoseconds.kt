/*
 * Reads the trim start from the selected video when one exists, otherwise from TrimSettings.
 */
package ly.img.android.pesdk.ui.widgets

internal class TrimSliderStartTimeInNanoseconds(private val slider: TrimSlider) : () -> Long {
  override fun invoke(): Long {
    val selectedVideo = slider.selectedVideo
    return when {
      selectedVideo != null -> selectedVideo.trimStartInNano
      else -> slider.trimSettings.startTimeInNanoseconds
    }
  }
}
